/*
 * Handles the server reply to a payment request, and both callbacks first dismiss the progress
 * indicator. An error string is shown as a failure. A response is split by the smstext_parser
 * resource: status OK or HOLD, in any letter case, stores field two as userToken, notifies
 * dataHelper and refreshes the main balance, then shows an in-progress notice for HOLD or plays
 * the success sound if enabled and a success dialog for OK. Any other status is reported as a
 * failure.
 */
package app.payment.listeners;

import android.content.Context;
import android.media.MediaPlayer;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mobile_payment.BaseOfferSBF;
import com.solmevik.phone.app.mobile_payment.MainPaymentActivity;

import aavax.xml.stream.ScreenText;
import app.handlers.AppState;
import app.util.AppHelper;

public final class PaymentResponseCallback implements getReqResult {
    public final BaseOfferSBF offer;

    public PaymentResponseCallback(BaseOfferSBF offer) {
        this.offer = offer;
    }

    @Override
    public void getErrorValue(String error) {
        AppState.dismissProgress();
        ScreenText.showMessage(offer.context, R.string.act_fail, error, offer.context);
    }

    @Override
    public void getValue(String response) {
        AppState.dismissProgress();
        
        BaseOfferSBF off = offer;

        // Field 0 is the status; field 1 is read only for OK or HOLD, or when a failure reply has
        // at least three fields.
        String[] result = StringResUtils.splitByResource(off.context, R.string.smstext_parser, response);

        if (result[0].toUpperCase().equals("OK") || result[0].toUpperCase().equals("HOLD")) {
            // This value feeds the balance check that the pay button parses on its next use.
            AppHelper.userToken = result[1];
            App.dataHelper.onAction();

            MainPaymentActivity.Host mainHelper = BaseOfferSBF.helper;
            MainPaymentActivity.refreshBalance(mainHelper.activity);

            String message;
            Context dialogContext;
            if (result[0].toUpperCase().equals("HOLD")) {
                message = off.context.getResources().getString(R.string.act_warning);
                dialogContext = off.context;
                AppHelper.showAccessDeniedDialog("العملية قيد التنفيذ", message, dialogContext);
            } else {
                // Created in both cases; with sound off it is stopped and released at once,
                // otherwise onCompletion releases it after playback.
                MediaPlayer mPlayer = MediaPlayer.create(off.context, R.raw.succ_op);
                boolean val = App.keyValueStore.getBoolean("SoundVal");
                if (val) {
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mPlayer.start();
                } else {
                    mPlayer.stop();
                    mPlayer.release();
                }
                message = off.context.getResources().getString(R.string.success_proc);
                dialogContext = off.context;
                String title = off.context.getResources().getString(R.string.act_succes);
                AppHelper.showAccessDeniedDialog(message, title, dialogContext);
            }
        } else {
            Context dialogContext;
            if (result.length >= 3) {
                // Fields FAIL, 05 and Denied would display as "(05): Denied".
                String msg = "(" + result[1] + "): " + result[2];
                dialogContext = off.context;
                ScreenText.showMessage(off.context, R.string.act_fail, msg, dialogContext);
            } else {
                dialogContext = off.context;
                // Shorter failure replies show the raw response unchanged.
                ScreenText.showMessage(off.context, R.string.act_fail, response, dialogContext);
            }
        }
    }
}
