/*
 * Handles the server's reply to a buy or sell currency operation. The reply is split on the
 * smstext_parser string. A status other than success or HOLD is shown whole as a warning. On
 * success it installs a BuySaleConfirmCallback, plays the success sound if enabled and shows the
 * result dialog. It then stores the new balance from field 2 and the operation result from field 3
 * on the activity, where the confirm callback reads it when a receipt is asked for. HOLD shows an
 * in-progress warning.
 */
package app.transaction;

import static aavax.xml.stream.ScreenText.showMessage;
import static com.solmevik.phone.app.BaseActivity.currentActivity;
import static app.dialogs.DialogHelper.callback;
import static app.dialogs.DialogHelper.show;
import static app.util.AppHelper.userToken;

import android.media.MediaPlayer;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.additional_service.Buy_Sale_CurrencyActivity;

public final class BuySaleResultHandler implements getReqResult {
    public final Buy_Sale_CurrencyActivity buySaleActivity;

    public BuySaleResultHandler(Buy_Sale_CurrencyActivity activity) {
        buySaleActivity = activity;
    }

    @Override
    public void getValue(final String value) {
        String[] parts = value.split(currentActivity.getResources().getString(R.string.smstext_parser));
        // Only the reply's status is upper-cased, so the act_status_success resource has to be
        // upper-case itself for a success to match.
        if (!parts[0].toUpperCase().equals(currentActivity.getResources().getString(R.string.act_status_success)) && !parts[0].toUpperCase().equals("HOLD")) {
            showMessage(currentActivity, R.string.Warning,
                  value, currentActivity);
            return;
        }
        if (parts[0].toUpperCase().equals(currentActivity.getResources().getString(R.string.act_status_success))) {
            Buy_Sale_CurrencyActivity activity = buySaleActivity;
            // Set before show, so the dialog's buttons reach this activity's confirm
            // callback.
            callback = new BuySaleConfirmCallback(activity);
            MediaPlayer mp = MediaPlayer.create(currentActivity, R.raw.succ_op);
            // With sound on, the player releases itself when playback ends; with sound off it is
            // stopped and released at once.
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
            // The dialog's buttons are the ok and print labels; the confirm callback clears the
            // fields on ok and requests a receipt otherwise.
            show(currentActivity, currentActivity.getResources().getString(R.string.success_proc) + "\n"
                  + currentActivity.getResources().getString(R.string.act_balace) + " " + userToken + " " + currentActivity.getResources().getString(R.string.act_rial)
                  , currentActivity.getResources().getString(R.string.act_succes),
                  currentActivity.getResources().getString(R.string.act_ok),
                  currentActivity.getResources().getString(R.string.act_oper_print));
            // A success reply needs at least four fields; a shorter one throws
            // ArrayIndexOutOfBoundsException here, after the dialog is already showing.
            userToken = parts[2];
            MainActivity.updateBalances();
            activity.operationResult = parts[3];
        } else if (parts[0].toUpperCase().equals("HOLD")) {
            showMessage(currentActivity, R.string.act_warning,
                  "العملية قيد التنفيذ", currentActivity);
        }
    }

    /**
     * Request errors are ignored, so no message appears for them.
     */
    @Override
    public void getErrorValue(String s) {
    }
}
