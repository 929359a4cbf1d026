/*
 * Handles the reply to the add-user request for mgr_UserActivity, and both paths first dismiss the
 * progress indicator. A transport error, or a status other than OK or HOLD, shows a failure dialog
 * and re-enables the form. A success whose second field matches AddUser stores the returned token,
 * shows it in the balance view, reports success and disables the post button. The form fields are
 * left disabled on that path.
 */
package app.handlers;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mgr_UserActivity;

import app.util.AppHelper;

public final class AddUserResponseHandler implements getReqResult {
    public final mgr_UserActivity activity;

    public AddUserResponseHandler(mgr_UserActivity activity) { this.activity = activity; }

    @Override public final void getErrorValue(String error) {
        AppState.dismissProgress();
        mgr_UserActivity a = this.activity;
        AppHelper.showAccessDeniedDialog(error,
                a.context.getResources().getString(R.string.act_fail),
                a);
        a.setFieldsEnabled(true);
    }

    @Override
    public final void getValue(String response) {
        AppState.dismissProgress();
        mgr_UserActivity a = this.activity;
        String sep = a.context.getResources().getString(R.string.smstext_parser);
        // split takes the separator as a regular expression; e.g. "OK<sep>ADDUSER<sep>1500" gives
        // {OK, ADDUSER, 1500}.
        String[] parts = response.split(sep);
            // Status is compared case-insensitively, and a success reply must carry at least three
            // fields, since parts[1] and parts[2] are read directly.
            if (parts[0].toUpperCase().equals("OK") || parts[0].toUpperCase().equals("HOLD")) {
                if (parts[1].toUpperCase().equals("AddUser".toUpperCase())) {
                    AppHelper.userToken = parts[2];
                    a.balanceView.setText(a.context.getResources().getString(R.string.lyt_balance_title) + ": (" + AppHelper.userToken + ")");
                    AppHelper.showAccessDeniedDialog(
                            a.context.getResources().getString(R.string.success_proc),
                            a.context.getResources().getString(R.string.act_succes),
                            a);
                    a.postButton.setEnabled(false);
                }
            } else {
                // With three or more fields the message is "(code): text"; shorter replies are
                // shown raw.
                AppHelper.showAccessDeniedDialog(parts.length >= 3 ? "(" + parts[1] + "): " + parts[2] : response,
                        a.context.getResources().getString(R.string.act_fail),
                        a);
                a.setFieldsEnabled(true);
            }
    }
}
