package app.handlers;

import android.graphics.Color;
import android.widget.TextView;

import app.util.AppHelper;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mgr_UsersActivity;

/**
 * Handles the reply to a user status change. On success it flips the stored status and updates the
 * user's row.
 */
public final class UserStatusHandler implements getReqResult {
    public final mgr_UsersActivity activity;

    public UserStatusHandler(mgr_UsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getValue(String value) {
        String[] parts;
        String smsParserString;
        String title;
        TextView statusLabel;

        smsParserString = activity.context.getResources().getString(R.string.smstext_parser);
        // Cleared before parsing, whatever the reply holds.
        activity.requestPending = false;

        // split treats smstext_parser as a regular expression.
        parts = value.split(smsParserString);
        AppState.dismissProgress();

        // "HOLD" is treated as success, like "OK".
        if (parts[0].toUpperCase().equals("OK") || parts[0].toUpperCase().equals("HOLD")) {
            // Any failure while updating the row is ignored, and the success dialog is still
            // shown.
            try {
                // Toggles between "1" and "2". Any value other than "1" becomes "1".
                activity.userStatus = activity.userStatus.equals("1") ? "2" : "1";
                statusLabel = activity.userView.findViewById(R.id.txt_user_status);
                activity.selectedTag = (String[]) activity.userView.getTag();
                // Index 4 of the row tag holds the status, so the tag is rewritten to match.
                activity.selectedTag[4] = activity.userStatus;
                activity.userView.setTag(activity.selectedTag);
                if (activity.userStatus.equals("1")) {
                    statusLabel.setText(activity.context.getResources().getString(R.string.act_status) + " " +
                            activity.context.getResources().getString(R.string.act_active_status));
                    statusLabel.setTextColor(Color.BLUE);

                    activity.context.getResources().getIdentifier("ic_block", "drawable", activity.context.getPackageName());
                } else {
                    statusLabel.setText(activity.context.getResources().getString(R.string.act_status) + " " +
                            activity.context.getResources().getString(R.string.act_inactive_status));
                    statusLabel.setTextColor(Color.RED);

                    activity.context.getResources().getIdentifier("ic_unblock", "drawable", activity.context.getPackageName());
                }
            } catch (Exception ignored) {
            }
            value = activity.context.getResources().getString(R.string.success_proc);
            title = activity.context.getResources().getString(R.string.act_succes);
        } else {
            // With three or more parts the message becomes "(parts[1]): parts[2]", so
            // ["ERR","12","Bad"] gives "(12): Bad". Otherwise the raw reply is shown.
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
