package app.handlers;

import android.content.Intent;

import app.util.AppHelper;

import com.solmevik.phone.app.OperationActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

public final class PrintReportResponseHandler implements getReqResult {
    public final OperationActivity activity;

    public PrintReportResponseHandler(OperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getErrorValue(String value) {
    }

    @Override
    public void getValue(String value) {
        AppState.dismissProgress();
        // The first three characters are the status and the rest is the content, so "OK#body"
        // gives "OK#" and "body".
        String statusPart = value.length() >= 3 ? value.substring(0, 3) : value;
        String contentPart = value.length() >= 3 ? value.substring(3) : "";
        if (statusPart.toUpperCase().equals("OK#")) {
            // The report text and title reach RepViewerActivity through static fields, which are
            // set before it is started.
            RepViewerActivity.reportContent = contentPart;
            RepViewerActivity.reportTitle = activity.hostActivity.getResources().getString(R.string.act_oper_print);
            Intent intent = new Intent(activity.hostActivity, RepViewerActivity.class);
            activity.hostActivity.startActivity(intent);
        } else {
            AppHelper.showAccessDeniedDialog(value, activity.hostActivity.getResources().getString(R.string.act_fail), activity);
        }
    }
}
