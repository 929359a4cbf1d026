/*
 * Acts as both the confirmation callback and the reply handler for a user reset in
 * mgr_UsersActivity. A confirmed onResult calls mgr_UsersActivity.resetUser. getValue then clears
 * the busy flag and progress. On failure it empties the user list and shows a dialog; on success
 * it clears the selection and redraws the list from field 2. getErrorValue only clears the busy
 * flag and the refresh spinner.
 */
package app.handlers;

import app.callbacks.ResultCallback;
import app.util.AppHelper;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mgr_UsersActivity;

public final class ResetUserCallback
        implements getReqResult, ResultCallback
{
    public final mgr_UsersActivity activity;

    @Override
    public final void onResult(final boolean confirmed) {
        if (confirmed) {
            final mgr_UsersActivity activity = this.activity;
            mgr_UsersActivity.resetUser(activity);
        }
    }

    @Override
    public final void getValue(final String response) {
        final mgr_UsersActivity activity = this.activity;
        // The busy flag is cleared before parsing, so later requests are not blocked whatever the
        // reply holds.
        activity.requestRunning = false;
        final String[] split = response.split(activity.instance.getResources().getString(R.string.smstext_parser));
        AppState.dismissProgress();
        String message = null;
        // Any first field other than OK or HOLD, compared in upper case, counts as failure.
        if (!split[0].toUpperCase().equals("OK") && !split[0].toUpperCase().equals("HOLD")) {
            activity.usersContainer.removeAllViews();
            activity.swipeRefresh.setRefreshing(false);
            // With at least three fields the message is "(field1): field2". If the separator were
            // #, the reply ERROR#17#Denied would show (17): Denied. Shorter replies are shown raw.
            if (split.length >= 3) {
                final StringBuilder sb = new StringBuilder();
                sb.append("(");
                sb.append(split[1]);
                sb.append("): ");
                sb.append(split[2]);
                message = sb.toString();
            }
            else {
                message = response;
            }
            AppHelper.showAccessDeniedDialog(message, activity.instance.getResources().getString(R.string.act_fail), activity);
        }
        else {
            activity.swipeRefresh.setRefreshing(false);
            // The four selection fields are emptied so that no earlier user stays selected after
            // the list is rebuilt.
            activity.selectedUserId = "";
            activity.selectedUserCreated = "";
            activity.selectedUserInfo = "";
            activity.selectedUserDate = "";
            activity.showUsers(split[2]);
        }
    }

    public ResetUserCallback(final mgr_UsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void getErrorValue(final String error) {
        // Transport errors show no dialog; they only stop the busy state and the pull-to-refresh
        // spinner.
        this.activity.requestRunning = false;
        this.activity.swipeRefresh.setRefreshing(false);
    }
}
