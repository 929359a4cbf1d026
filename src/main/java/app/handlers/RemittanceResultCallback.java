/*
 * Handles the reply to a remittance request from RemmittanceRecieverActivity, and also serves as a
 * ResultListener for its person-type spinner. getValue closes the shared progress dialog, splits
 * the reply on the smstext_parser separator and reads the first field as the status. getErrorValue
 * re-enables the submit button so the user can send again.
 */
package app.handlers;

import app.util.AppHelper;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RemmittanceRecieverActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

public final class RemittanceResultCallback implements getReqResult, ResultListener {
    public final RemmittanceRecieverActivity activity;

    public RemittanceResultCallback(RemmittanceRecieverActivity remmittanceRecieverActivity) {
        this.activity = remmittanceRecieverActivity;
    }

    @Override
    public void getValue(String response) {
        AppState.dismissProgress();
        RemmittanceRecieverActivity remmittanceRecieverActivity = this.activity;
        String[] split = response.split(remmittanceRecieverActivity.context.getResources().getString(R.string.smstext_parser));
        String message = remmittanceRecieverActivity.context.getResources().getString(R.string.fail_proc);
        String title = remmittanceRecieverActivity.context.getResources().getString(R.string.act_fail);
        // A status of OK or HOLD in any case counts as success. Field 2 with its commas removed
        // becomes userToken, so "1,250" becomes "1250". Balances are then refreshed in
        // MainActivity and BaseActivity before the success dialog. This branch needs at least
        // three fields.
        if (split[0].toUpperCase().equals("OK") || split[0].toUpperCase().equals("HOLD")) {
            AppHelper.userToken = split[2].replace(",", "");
            MainActivity.updateBalances();
            BaseActivity.updateBalanceViews();
            message = remmittanceRecieverActivity.context.getResources().getString(R.string.success_proc);
            title = remmittanceRecieverActivity.context.getResources().getString(R.string.act_succes);
        } else if (split.length >= 3) {
            AppHelper.showAccessDeniedDialog("(" + split[1] + "): " + split[2], remmittanceRecieverActivity.context.getResources().getString(R.string.act_warning), remmittanceRecieverActivity.context);
            return;
        }
        AppHelper.showAccessDeniedDialog(message, title, remmittanceRecieverActivity.context);
    }

    @Override
    public void onResult(Object obj) {
        // obj must be a StringPair; its first value becomes the spinner tag.
        this.activity.persTypeSpinner.setTag(((StringPair) obj).first);
    }

    @Override
    public void getErrorValue(String error) {
        this.activity.submitButton.setEnabled(true);
    }
}
