/*
 * Handles the server's reply to a payment. It hides the progress indicator and splits the reply on
 * the smstext_parser string. A first field other than OK or HOLD brings up a warning dialog. On
 * success, it stores the second field in AppHelper.userToken and the third in the activity's
 * lastNumber, plays a success sound if SoundVal is set, and shows a dialog whose answer goes to
 * ReceiptConfirmListener.
 */
package app.payment;

import android.media.MediaPlayer;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.ChannelSer.ChannelsCategoryActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.dialogs.DialogHelper;
import app.handlers.AppState;
import app.util.AppHelper;

public final class PaymentResultListener implements getReqResult {

    public final ChannelsCategoryActivity activity;

    @Override
    public final void getErrorValue(String error) {
    }

    @Override
    public final void getValue(String response) {
        AppState.dismissProgress();
        String[] parts = response.split(this.activity.self.getResources().getString(R.string.smstext_parser));
        // An "OK" or "HOLD" first field, in any case, counts as success. Otherwise fields two and
        // three are joined as the error text; a shorter failure reply is shown as it is.
        if(!parts[0].toUpperCase().equals("OK") && !parts[0].toUpperCase().equals("HOLD")) {
            ChannelsCategoryActivity act = this.activity;
            AppHelper.showAccessDeniedDialog(parts.length >= 3 ? parts[1]+parts[2] : response, this.activity.self.getResources().getString(R.string.act_warning), act.self);
        }
        else {
            // A success reply must have at least two fields, because parts[1] is read without a
            // length check; the value is shown to the user as the balance.
            AppHelper.userToken = parts[1];
            if(parts.length > 2) {
                // lastNumber is the body that ReceiptConfirmListener later sends with GetReciet;
                // it is "" when the reply has only two fields.
                this.activity.lastNumber = parts[2];
            } else {
                this.activity.lastNumber = "";
            }

            // The callback is installed before the dialog is shown, so the user's answer reaches
            // ReceiptConfirmListener.
            DialogHelper.callback = new ReceiptConfirmListener(this.activity);

            // The player is created in both cases; it is released either when playback completes
            // or straight away when sound is turned off.
            MediaPlayer player = MediaPlayer.create(this.activity.self, R.raw.succ_op);
            if (App.keyValueStore.getBoolean("SoundVal")) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer m) {
                        m.release();
                    }
                });
                player.start();
            } else {
                player.stop();
                player.release();
            }

            // The message places userToken between the act_balace and act_rial strings, after a
            // fixed success line.
            DialogHelper.show(
                    this.activity.self, "تم تقديم الطلب بنجاح \n" + this.activity.self.getResources().getString(R.string.act_balace) + " " + AppHelper.userToken + " " + this.activity.self.getResources().getString(R.string.act_rial),
                    this.activity.self.getResources().getString(R.string.act_succes), this.activity.self.getResources().getString(R.string.act_ok), this.activity.self.getResources().getString(R.string.act_oper_print));
        }
    }

    public PaymentResultListener(ChannelsCategoryActivity activity) {
        super();
        this.activity = activity;
    }
}
