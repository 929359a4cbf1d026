package app.handlers;

import android.content.Intent;

import app.util.AppHelper;

import com.solmevik.phone.app.OperationAppActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.base.BaseActivity2;

/**
 * Opens the report viewer when the print reply starts with "OK#".
 */
public final class PrintReportCallback implements getReqResult {
    public final OperationAppActivity activity;

    public PrintReportCallback(OperationAppActivity operationAppActivity) {
        this.activity = operationAppActivity;
    }

    public void getValue(String str) {
        boolean z = false;
        AppState.dismissProgress();
        // Replies shorter than three characters are shown as a failure. The prefix is compared
        // case-insensitively, so "ok#ABC" gives the report "ABC".
        String substring = str.length() >= 3 ? str.substring(0, 3) : str;
        String report = str.length() >= 3 ? str.substring(3) : "";
        OperationAppActivity activity = this.activity;
        if (substring.toUpperCase().equals("OK#")) {
            z = true;
        }
        if (z) {
            BaseActivity2 baseActivity22 = activity.context;
            // Passed through static fields, so they must be set before the activity starts.
            RepViewerActivity.reportContent = report;
            RepViewerActivity.reportTitle = baseActivity22.getResources().getString(R.string.act_oper_print);
            Intent intent = new Intent(activity.context, RepViewerActivity.class);
            activity.context.startActivity(intent);
            return;
        }
        AppHelper.showAccessDeniedDialog(str, activity.context.getResources().getString(R.string.act_fail), activity);
    }

    public void getErrorValue(String str) {
    }
}
