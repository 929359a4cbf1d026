/*
 * Acts both as the listener for a purchase payment request and as the result dialog's callback.
 * getValue splits the reply on smstext_parser. A failure becomes a toast. A success installs a new
 * handler as the callback, plays the sound and shows the dialog, then stores the balance and
 * selectedTraderCode from fields 2 and 3. When the dialog closes, onResult clears the form on ok,
 * or else sends a GetReciet request with selectedTraderCode and passes the reply to
 * ReceiptResultHandler.
 */
package app.transaction;

import static app.dialogs.DialogHelper.callback;
import static app.dialogs.DialogHelper.show;
import static app.util.AppHelper.userPhone;
import static app.util.AppHelper.userToken;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.additional_service.PurchasesPayActivity;
import com.solmevik.phone.app.web.Crypto;

import app.callbacks.ResultCallback;
import app.util.AppHelper;

public final class PurchasePayResultHandler implements getReqResult, ResultCallback {
    public final PurchasesPayActivity purchasePayActivity;

    public PurchasePayResultHandler(PurchasesPayActivity activity) {
        purchasePayActivity = activity;
    }

    @Override
    public void onResult(boolean ok) {
        PurchasesPayActivity activity = purchasePayActivity;
        if (ok) {
            // clearForm is static and takes the activity explicitly; the activity is the one this
            // handler was built with.
            PurchasesPayActivity.clearForm(activity);
        } else {
            try {
                final String sP = activity.self.getResources().getString(R.string.smstext_parser);
                final String strFunction = "GetReciet";
                // Phone, current time in milliseconds, "GetReciet" and device info are joined by
                // the separator, so with "#" the request reads phone#millis#GetReciet#info.
                String receiptData = userPhone + sP + System.currentTimeMillis() + sP + strFunction + sP + Crypto.getDeviceInfo(activity.self);
                // selectedTraderCode here holds what getValue stored from field 3 of the success
                // reply.
                new DoOperation(receiptData, activity.selectedTraderCode, activity.self).DoOper(new ReceiptResultHandler(activity));
            } catch (Exception e) {
                // Any exception while building or sending the request is shown in a warning dialog
                // with its message.
                e.printStackTrace();
                AppHelper.showAccessDeniedDialog(e.getMessage(), activity.self.getResources().getString(R.string.act_warning), activity.self);
            }
        }
    }

    @Override
    public void getValue(String value) {
        PurchasesPayActivity activity = purchasePayActivity;
        String[] parts = value.split(activity.self.getResources().getString(R.string.smstext_parser));
        // A failure reply with at least three fields is shown as code and message. With "#" as the
        // separator, "ERR#12#Bad" gives "(12): Bad"; a shorter reply is shown whole.
        if (!parts[0].toUpperCase().equals(activity.self.getResources().getString(R.string.act_status_success)) && !parts[0].toUpperCase().equals("HOLD")) {
            if (parts.length >= 3) {
                Toast.makeText(activity.self, "(" + parts[1] + "): " + parts[2], Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity.self, value, Toast.LENGTH_LONG).show();
            }
        } else if (parts[0].toUpperCase().equals(activity.self.getResources().getString(R.string.act_status_success))) {
            // A fresh instance tied to the same activity becomes the static dialog callback, so
            // the dialog's choice reaches onResult above.
            callback = new PurchasePayResultHandler(activity);
            MediaPlayer mp = MediaPlayer.create(activity.self, R.raw.succ_op);
            if (App.keyValueStore.getBoolean("SoundVal")) {
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();
            } else {
                mp.stop();
                mp.release();
            }
            show(activity.self, activity.self.getResources().getString(R.string.success_proc) + "\n" +
                    activity.self.getResources().getString(R.string.act_balace) + " " + userToken + " " + activity.self.getResources().getString(R.string.act_rial),
                    activity.self.getResources().getString(R.string.act_succes), activity.self.getResources().getString(R.string.act_ok), activity.self.getResources().getString(R.string.act_oper_print));
            // A success reply needs four fields; field 3 is kept for the receipt request made in
            // onResult.
            userToken = parts[2];
            activity.selectedTraderCode = parts[3];
        } else if (parts[0].toUpperCase().equals("HOLD")) {
            AppHelper.showAccessDeniedDialog("العملية قيد التنفيذ", activity.self.getResources().getString(R.string.act_warning), activity.self);
        }
    }

    /**
     * Request errors are ignored, so no message appears for them.
     */
    @Override
    public void getErrorValue(String s) {
    }
}
