/*
 * Handles the reset-device reply. A success or HOLD status restarts the application, and anything
 * else shows a failure dialog and dismisses progress. Transport errors are ignored.
 */
package app.handlers;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.util.AppHelper;

public final class ResetResponseHandler implements getReqResult {
    public final BaseActivity activity;

    public ResetResponseHandler(BaseActivity activity) { this.activity = activity; }

    @Override public final void getErrorValue(String error) { }

    @Override
    public final void getValue(String response) {
        BaseActivity a = this.activity;
            String sep = BaseActivity.currentActivity.getResources().getString(R.string.smstext_parser);
            String[] parts = response.split(sep);
            // The uppercased first field must equal the act_status_success resource exactly, so a
            // resource containing lowercase letters would never match.
            if (parts[0].toUpperCase().equals(BaseActivity.currentActivity.getResources().getString(R.string.act_status_success)) ||
                    parts[0].toUpperCase().equals("HOLD")) {
                AppHelper.restartApplication(BaseActivity.currentActivity, true);
            } else {
                // Three or more fields give "(code): text"; shorter replies are shown raw.
                AppHelper.showAccessDeniedDialog(parts.length >= 3 ? "(" + parts[1] + "): " + parts[2] : response,
                        BaseActivity.currentActivity.getResources().getString(R.string.act_fail),
                        a);
                AppState.dismissProgress();
            }
    }
}
