/*
 * Dismisses the progress indicator, then opens the report viewer if the reply is over four
 * characters and starts with OK# in any case. Before starting it, the text after OK# and the
 * activity's selectedTitle are stored in RepViewerActivity's static fields. Other replies and
 * request errors go to a failure dialog with the act_fail string.
 */
package app.reports;

import android.content.Intent;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.Reports.ReportActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.handlers.AppState;
import app.util.AppHelper;

public final class ReportCallback implements getReqResult {
    public final ReportActivity activity;

    public ReportCallback(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getValue(String value) {
        AppState.dismissProgress();

        // "OK#ab" (length 5) opens the viewer, while "OK#a" (length 4) goes to the dialog.
        if(value.length() > 4 &&
                value.substring(0, 3).toUpperCase().equals("OK#"))
        {
            RepViewerActivity.reportContent = value.substring(3);
            RepViewerActivity.reportTitle = activity.selectedTitle;
            Intent i = new Intent(activity.context, RepViewerActivity.class);
            activity.context.startActivity(i);
        }
        else{
            AppHelper.showAccessDeniedDialog(value, activity.context.getResources().getString(R.string.act_fail), activity);
        }
    }

    @Override
    public void getErrorValue(String value) {
        AppState.dismissProgress();
        AppHelper.showAccessDeniedDialog(value, activity.context.getResources().getString(R.string.act_fail), activity);

    }
}
