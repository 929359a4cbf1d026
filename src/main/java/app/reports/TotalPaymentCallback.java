/*
 * Opens the report viewer if the reply is at least three characters and starts with OK# in any
 * case. It stores only reportContent and leaves reportTitle as it was. Otherwise, and on request
 * errors, it shows the reply text in a long toast. Progress is dismissed in both paths.
 */
package app.reports;

import android.content.Intent;
import android.widget.Toast;

import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.Reports.TotalPaymentActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.handlers.AppState;

public final class TotalPaymentCallback implements getReqResult {
    public final TotalPaymentActivity activity;

    public TotalPaymentCallback(TotalPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getValue(String value) {
        // The length check runs first, so substring(0, 3) never fails; "OK#" alone succeeds with
        // empty content.
        boolean isSuccessful = value.length() >= 3 && value.substring(0, 3).toUpperCase().equals("OK#");

        AppState.dismissProgress();

        if(isSuccessful)
        {
            RepViewerActivity.reportContent = value.substring(3);
            Intent i = new Intent(activity.context, RepViewerActivity.class);
            activity.context.startActivity(i);
        }
        else{
            Toast.makeText(activity, value, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void getErrorValue(String value) {
        AppState.dismissProgress();
        Toast.makeText(activity, value, Toast.LENGTH_LONG).show();
    }
}
