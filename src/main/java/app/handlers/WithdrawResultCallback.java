/*
 * Handles the reply to a withdraw request from OperationAppActivity, splitting it on the
 * smstext_parser string resource. On OK or HOLD it stores the third field, with commas removed, as
 * the user token, refreshes the balances and shows a success dialog; otherwise it shows a failure
 * dialog. Transport errors are ignored.
 */
package app.handlers;

import app.util.AppHelper;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.OperationAppActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

public final class WithdrawResultCallback implements getReqResult {
    public final OperationAppActivity activity;

    public WithdrawResultCallback(OperationAppActivity operationAppActivity) {
        this.activity = operationAppActivity;
    }

    public void getValue(String response) {
        AppState.dismissProgress();
        OperationAppActivity activity = this.activity;
        String[] split = response.split(activity.context.getResources().getString(R.string.smstext_parser));
        boolean success = false;
        if (split[0].toUpperCase().equals("OK") || split[0].toUpperCase().equals("HOLD")) {
            success = true;
        }
        String message;
        if (success) {
            // A third field of "1,250" is stored as "1250".
            AppHelper.userToken = split[2].replace(",", "");
            MainActivity.updateBalances();
            BaseActivity.updateBalanceViews();
            try {
                AppHelper.showAccessDeniedDialog("تم سحب الطلب", activity.context.getResources().getString(R.string.act_succes), activity);
            } catch (Exception e) {
                AppState.dismissProgress();
                e.printStackTrace();
            }
        } else {
            if (split.length >= 3) {
                message = "(" + split[1] + "): " + split[2];
            } else {
                message = activity.context.getResources().getString(R.string.fail_proc);
            }
            // With three or more fields, the dialog shows "(code): text" under the warning title.
            // Shorter replies show a generic failure text under the fail title.
            AppHelper.showAccessDeniedDialog(message, (split.length >= 3 ? activity.context.getResources().getString(R.string.act_warning) : activity.context.getResources().getString(R.string.act_fail)), activity);
        }
    }

    public void getErrorValue(String error) {
    }
}
