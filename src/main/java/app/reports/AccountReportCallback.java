package app.reports;

import android.content.Intent;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.Reports.AccountRepActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.handlers.AppState;
import app.util.AppHelper;

public final class AccountReportCallback implements getReqResult {
    public final AccountRepActivity activity;

    public AccountReportCallback(AccountRepActivity activity) {
        this.activity = activity;
    }

    /**
     * A reply starting with OK# in any case opens the viewer with the rest as report data under a
     * fixed title; other replies and exceptions go to a failure dialog.
     */
    @Override
    public void getValue(String value) {
        try{
            AppState.dismissProgress();

            if(value.toUpperCase().startsWith("OK#"))
            {
                RepViewerActivity.reportContent = value.substring(3);
                RepViewerActivity.reportTitle = "كشف الحساب";
                Intent i = new Intent(activity, RepViewerActivity.class);
                activity.startActivity(i);

                AppState.dismissProgress();
            }
            else{
                AppHelper.showAccessDeniedDialog(value, activity.getResources().getString(R.string.act_fail), activity);
            }
        }catch(Exception ex){
            AppHelper.showAccessDeniedDialog(value, activity.getResources().getString(R.string.act_fail), activity);
        }
    }

    @Override
    public void getErrorValue(String value) {

    }
}
