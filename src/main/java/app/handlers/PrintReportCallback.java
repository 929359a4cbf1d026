/*
 * Handles the text reply to a print request from OperationAppActivity. A reply starting with
 * "OK#", in any letter case, has the rest of its text handed to RepViewerActivity through static
 * fields together with the print title, and that screen is then started. Any other reply is shown
 * as it is in a failure dialog. Transport errors are ignored.
 */
package app.handlers;

import android.content.Intent;

import app.util.AppHelper;

import com.solmevik.phone.app.OperationAppActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

import androidx.appcompat.app.AppCompatActivity;

public final class PrintReportCallback implements getReqResult {
    public final OperationAppActivity activity;

    public PrintReportCallback(OperationAppActivity operationAppActivity) {
        this.activity = operationAppActivity;
    }

    public void getValue(String response) {
        boolean success = false;
        AppState.dismissProgress();
        // Replies shorter than three characters are shown as a failure. The prefix is compared
        // case-insensitively, so "ok#ABC" gives the report "ABC".
        String prefix = response.length() >= 3 ? response.substring(0, 3) : response;
        // A reply of exactly "OK#" yields an empty report, which is still opened.
        String report = response.length() >= 3 ? response.substring(3) : "";
        OperationAppActivity activity = this.activity;
        if (prefix.toUpperCase().equals("OK#")) {
            success = true;
        }
        if (success) {
            AppCompatActivity context = activity.context;
            // The report and title travel through static fields rather than intent extras, so both
            // are set before startActivity.
            RepViewerActivity.reportContent = report;
            RepViewerActivity.reportTitle = context.getResources().getString(R.string.act_oper_print);
            Intent intent = new Intent(activity.context, RepViewerActivity.class);
            activity.context.startActivity(intent);
            return;
        }
        AppHelper.showAccessDeniedDialog(response, activity.context.getResources().getString(R.string.act_fail), activity);
    }

    public void getErrorValue(String error) {
    }
}
