/*
 * Requests the user's balance once the user confirms, and applies a balance reply. When confirmed,
 * onResult shows progress and sends an RstClientDev operation, and StatusResultCallback receives
 * that request's reply. getValue splits a reply on the smstext_parser string. On OK or HOLD it
 * stores fields 2 and 8 in AppHelper and the key-value store and refreshes MainActivity's balance
 * views; on ERROR it shows field 2 in a dialog. Both methods read MainActivity.instance, so the
 * main screen must already exist.
 */
package app.handlers;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.web.Crypto;
import app.callbacks.ResultCallback;
import app.util.AppHelper;

public final class BalanceCallback implements ResultCallback, getReqResult
{
    public final MainActivity activity;

    @Override
    public void onResult(final boolean b) {
        // A declined confirmation does nothing: no progress, no request.
        if (b) {
            AppState.showProgress(MainActivity.instance);
            final MainActivity activity = this.activity;
            final String separator = MainActivity.instance.getResources().getString(R.string.smstext_parser);
            try {
                // The header is the phone, the current millis, RstClientDev and device info,
                // joined by the separator. With a separator of # this would be
                // phone#millis#RstClientDev#info.
                final String s = AppHelper.userPhone + separator + System.currentTimeMillis() + separator + "RstClientDev" + separator + Crypto.getDeviceInfo(MainActivity.instance);
                final String userName = AppHelper.userName;
                new DoOperation(s, userName, MainActivity.instance).DoOper(new StatusResultCallback(activity));
            }
            catch (Exception ex) {
                ex.printStackTrace();
                // If building or sending fails, the progress shown above is dismissed here. When
                // the send succeeds, this method leaves it showing.
                AppHelper.showAccessDeniedDialog(ex.getMessage(), MainActivity.instance.getResources().getString(R.string.act_warning), activity);
                AppState.dismissProgress();
            }
        }
    }

    @Override
    public void getValue(final String s) {
        final MainActivity activity = this.activity;
        try {
            final String[] split = s.split(MainActivity.instance.getResources().getString(R.string.smstext_parser));
            // Status is compared in upper case, so ok and Ok count as OK. Any status other than
            // OK, HOLD or ERROR is dropped without a message.
            if (!split[0].toUpperCase().equals("OK") && !split[0].toUpperCase().equals("HOLD")) {
                if (split[0].toUpperCase().equals("ERROR")) {
                    AppHelper.showAccessDeniedDialog(split[2], MainActivity.instance.getResources().getString(R.string.act_error), activity);
                }
            }
            else {
                // Field 2 becomes userToken and is saved under USERBALANC; field 8 becomes apiKey
                // and is saved under LentBal. A reply with fewer than nine fields throws at
                // split[8] after userToken is already set, and the catch below shows it as a
                // warning.
                AppHelper.userToken = split[2];
                App.keyValueStore.put("USERBALANC", AppHelper.userToken);
                AppHelper.apiKey = split[8];
                App.keyValueStore.put("LentBal", AppHelper.apiKey);
                // Views are written only when the user, available and drawer balance views exist.
                // The stored values above are updated either way.
                if (MainActivity.userBalanceView != null && MainActivity.availableBalanceView != null && MainActivity.drawerLentBalanceView != null) {
                    MainActivity.availableBalanceView.setText(MainActivity.instance.getResources().getString(R.string.act_your_bal) + "\n" + AppHelper.userToken + " " + MainActivity.instance.getResources().getString(R.string.act_rial));
                    MainActivity.drawerLentBalanceView.setText("\u0627\u0644\u0631\u0635\u064a\u062f \u0627\u0644\u0627\u064e\u062c\u0644: " + AppHelper.apiKey + " " + MainActivity.instance.getResources().getString(R.string.act_rial));
                    MainActivity.lentBalanceView.setText("\u0639\u0644\u064a\u0643\u0645 \u0631\u0635\u064a\u062f\u0627\u064e\u062c\u0644:\n" + AppHelper.apiKey + " " + MainActivity.instance.getResources().getString(R.string.act_rial));
                    MainActivity.userBalanceView.setText(MainActivity.instance.getResources().getString(R.string.act_your_bal) + " " + AppHelper.userToken + " " + MainActivity.instance.getResources().getString(R.string.act_rial));
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            AppHelper.showAccessDeniedDialog(ex.getMessage(), MainActivity.instance.getResources().getString(R.string.act_warning), activity);
        }
    }

    public BalanceCallback(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Transport errors are ignored: no dialog and no change to progress.
     */
    @Override
    public void getErrorValue(final String s) {
    }
}
