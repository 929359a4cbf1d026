/*
 * Handles the server reply to a BasePaySBA payment. After hiding progress it splits the reply on
 * the smstext_parser string and reads field 0 as the status, ignoring case. OK and HOLD both
 * record the daily transaction, store field 1 as the new balance and run the session callback; OK
 * also refreshes the balance and opens a success dialog with the balance and a print option. Any
 * other status shows a failure message.
 */
package app.payment.listeners;

import android.content.Context;
import android.media.MediaPlayer;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mobile_payment.BasePaySBA;
import com.solmevik.phone.app.mobile_payment.MainPaymentActivity;

import aavax.xml.stream.ScreenText;
import app.dialogs.DialogHelper;
import app.handlers.AppState;
import app.util.AppHelper;

public final class PayResultHandler implements getReqResult {
    public final BasePaySBA screen;

    public PayResultHandler(BasePaySBA activity) {
        this.screen = activity;
    }

    @Override
    public void getValue(String result) {
        AppState.dismissProgress();
        String[] processingResult = StringResUtils.splitByResource(screen.context, R.string.smstext_parser, result);
        if (processingResult[0].toUpperCase().equals("OK") || processingResult[0].toUpperCase().equals("HOLD")) {
            // Recorded before the balance changes, with "1" as the fixed second argument and the
            // screen's amount text.
            screen.validator.insertDailyTransaction(screen.mobileNumber, "1", screen.amountText);
            AppHelper.userToken = processingResult[1];
            AppHelper.session.perform();
            if (processingResult[0].toUpperCase().equals("HOLD")) {
                Context context = screen.context;
                String message = "العملية قيد التنفيذ";
                ScreenText.showMessage(context, R.string.act_warning, message, context);
            } else {
                MainPaymentActivity.refreshBalance(BasePaySBA.helper.activity);
                // Installed before the dialog below is shown, so a ReceiptCallback for this screen
                // is in place as DialogHelper's callback.
                DialogHelper.callback=(new ReceiptCallback(screen));

                    MediaPlayer player = MediaPlayer.create(screen.context, R.raw.succ_op);
                    if (App.settings.getBoolean("SoundVal")) {
                        player.setOnCompletionListener(mp -> mp.release());
                        player.start();
                    } else {
                        player.release();
                    }
                    DialogHelper.show(screen.context,screen.context.getResources().getString(R.string.success_proc) +"\n"+ screen.context.getResources().getString(R.string.act_balace) + " " + AppHelper.userToken + " " + screen.context.getResources().getString(R.string.act_rial), screen.context.getResources().getString(R.string.act_succes), screen.context.getResources().getString(R.string.act_ok), screen.context.getResources().getString(R.string.act_oper_print));
            }
            // Field 2, or an empty string when it is missing, is kept as the note that
            // ReceiptCallback later sends as the body of its receipt request.
            screen.note=(processingResult.length > 2 ? processingResult[2] : "");
        } else if (processingResult.length >= 3) {
            Context context = screen.context;
            String message = "(" + processingResult[1] + "): " + processingResult[2];
            ScreenText.showMessage(screen.context, R.string.act_fail, message, context);
        } else {
            Context context = screen.context;
            ScreenText.showMessage(screen.context, R.string.act_fail, result, context);
        }
    }

    @Override
    public void getErrorValue(String result) {

    }
}
