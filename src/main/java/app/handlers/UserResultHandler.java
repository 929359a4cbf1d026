package app.handlers;

import app.util.AppHelper;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mgr_UsersActivity;

/**
 * Handles a user management reply and shows a success or failure dialog.
 */
public final class UserResultHandler implements getReqResult {
    public final mgr_UsersActivity activity;

    public UserResultHandler(mgr_UsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getValue(String value) {
        AppState.dismissProgress();
        String smsParserStr = activity.context.getResources().getString(R.string.smstext_parser);
        String[] parts = value.split(smsParserStr);
        
        String successStr = activity.context.getResources().getString(R.string.act_status_success);
        String holdStr = "HOLD";
        String title;
        
        // The status is upper-cased, so it matches act_status_success only if that resource is
        // upper case. "HOLD" also counts as success.
        if (parts[0].toUpperCase().equals(successStr) || parts[0].toUpperCase().equals(holdStr)) {
            activity.requestPending = false;
            value = activity.context.getResources().getString(R.string.success_proc);
            title = activity.context.getResources().getString(R.string.act_succes);
        } else {
            // With three or more parts the failure text is "(parts[1]): parts[2]". Otherwise the
            // raw reply is shown.
            if (parts.length >= 3) {
                value = "(" + parts[1] + "): " + parts[2];
            }
            title = activity.context.getResources().getString(R.string.act_fail);
        }
        
        AppHelper.showAccessDeniedDialog(value, title, activity);
    }

    @Override
    public void getErrorValue(String value) {
        activity.requestPending = false;
    }
}
