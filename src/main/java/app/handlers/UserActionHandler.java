package app.handlers;

import app.util.AppHelper;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mgr_UsersActivity;

/**
 * Handles a user action reply and shows a success or failure dialog.
 */
public final class UserActionHandler implements getReqResult {
    public final mgr_UsersActivity activity;

    public UserActionHandler(mgr_UsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getValue(String value) {
        String smsParserStr = activity.context.getResources().getString(R.string.smstext_parser);
        String[] parts = value.split(smsParserStr);
        AppState.dismissProgress();
        
        String holdStr = "HOLD";
        String title;
        
        // "OK" and "HOLD" count as success. requestPending is cleared on every reply or on a
        // request error.
        if (parts[0].toUpperCase().equals("OK") || parts[0].toUpperCase().equals(holdStr)) {
            activity.requestPending = false;
            value = activity.context.getResources().getString(R.string.success_proc);
            title = activity.context.getResources().getString(R.string.act_succes);
        } else {
            activity.requestPending = false;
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
