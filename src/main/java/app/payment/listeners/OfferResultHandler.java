/*
 * Handles the server reply to an offer purchase for a BaseOfferSBA screen. It hides the progress
 * indicator, splits the reply on the smstext_parser string and reads the first field as the
 * status. OK and HOLD both store the new balance, run the session callback and refresh the main
 * balance view; HOLD shows a fixed pending message, while OK plays an optional sound and shows a
 * success dialog. Any other status shows a failure message.
 */
package app.payment.listeners;

import android.content.Context;
import android.media.MediaPlayer;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mobile_payment.BaseOfferSBA;
import com.solmevik.phone.app.mobile_payment.MainPaymentActivity;

import aavax.xml.stream.ScreenText;
import app.handlers.AppState;
import app.util.AppHelper;

public final class OfferResultHandler implements getReqResult {
    public final BaseOfferSBA screen;

    public OfferResultHandler(BaseOfferSBA activity) {
        this.screen = activity;
    }

    @Override
    public void getValue(String result) {
        AppState.dismissProgress();
        String[] processingResult = StringResUtils.splitByResource(screen.context, R.string.smstext_parser, result);
        // The status is compared case-insensitively, and an OK or HOLD reply must carry a second
        // field, the balance, for the read below to succeed.
        if (processingResult[0].toUpperCase().equals("OK") || processingResult[0].toUpperCase().equals("HOLD")) {
            AppHelper.userToken = processingResult[1];
            AppHelper.session.perform();
            if (processingResult[0].toUpperCase().equals("HOLD")) {
                Context context = screen.context;
                String title = context.getResources().getString(R.string.act_warning);
                String message = "العملية قيد التنفيذ";
                AppHelper.showAccessDeniedDialog(message, title, context);
            } else {
                MediaPlayer player = MediaPlayer.create(screen.context, R.raw.succ_op);
                // With sound off, the player is stopped and released at once; with sound on, it
                // releases itself when playback completes.
                if (App.settings.getBoolean("SoundVal")) {
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    player.start();
                } else {
                    player.stop();
                    player.release();
                }

                Context context = screen.context;
                String message = context.getResources().getString(R.string.success_proc);
                String title = screen.context.getResources().getString(R.string.act_succes);
                AppHelper.showAccessDeniedDialog(message, title, context);
            }
            MainPaymentActivity.refreshBalance(BaseOfferSBA.sharedInfo.activity);
        } else {
            // With three or more fields the message reads "(field 1): field 2", so "ERR", "12",
            // "No credit" shows "(12): No credit"; shorter replies are shown whole.
            if (processingResult.length >= 3) {
                Context context = screen.context;
                String message = "(" + processingResult[1] + "): " + processingResult[2];

                ScreenText.showMessage(screen.context, R.string.act_fail, message, context);
            } else {
                Context context = screen.context;
                ScreenText.showMessage(screen.context, R.string.act_fail, result, context);
            }
        }
    }

    @Override
    public void getErrorValue(String result) {

    }
}
