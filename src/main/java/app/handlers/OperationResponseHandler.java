package app.handlers;

import aavax.xml.stream.ScreenText;

import app.util.AppHelper;

import com.solmevik.phone.app.OperationActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

/**
 * Handles a paged operation list reply. The reply is split on "#": the status is first and the row
 * payload is third.
 */
public final class OperationResponseHandler implements getReqResult {
    public final OperationActivity activity;

    public OperationResponseHandler(OperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getErrorValue(String value) {
        // Clears both the refresh spinner and the progress dialog on error, so the screen is not
        // left busy.
        activity.refreshLayout.setRefreshing(false);
        activity.progressHud.dismiss();
    }

    @Override
    public void getValue(String value) {
        activity.refreshLayout.setRefreshing(false);
        String[] parts = value.split("#");
        // Cleared before parsing so another page can be requested.
        activity.pageLoadRequested = false;

        String status = parts[0].toUpperCase();
        String successStr = activity.hostActivity.getResources().getString(R.string.act_status_success);

        // The status is upper-cased before comparing, so it matches only if act_status_success is
        // upper case. "HOLD" also counts as success.
        if (status.equals(successStr) || status.equals("HOLD")) {
            String payload = parts[2];
            // Rows are reset first. An empty payload leaves them null and posts no message.
            activity.operationRows = null;

            if (!payload.equals("")) {
                // Rows are separated by "::", and ScreenText.splitRow splits each row into fields.
                String[] entries = payload.split("::");
                if (entries.length > 0) {
                    activity.operationRows = new String[entries.length][8];
                    int idx = 0;
                    for (String entry : entries) {
                        String[] fields = ScreenText.splitRow(entry, "!!0", "!!");
                        activity.operationRows[idx] = fields;
                        // After the loop this holds the first field of the last row.
                        activity.nextPageToken = fields[0];
                        idx++;
                    }
                    // Posted once, after all rows are stored.
                    activity.resultHandler.sendEmptyMessage(0);
                }
            }
            activity.progressHud.dismiss();
        } else {
            // A non-success reply stops further paging.
            activity.pagingDone = true;
            activity.progressHud.dismiss();
            AppHelper.showAccessDeniedDialog(
                    value,
                    activity.hostActivity.getResources().getString(R.string.act_fail),
                    activity
            );
        }
    }
}
