package transfers;

import android.app.Activity;
import android.content.Intent;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.handlers.AppState;
import app.util.AppHelper;

/**
 * Handles the remittances report (TRSearch for types 75/76): a reply starting with OK# opens the
 * report viewer with the rest, any other reply goes to a failure dialog on the current screen.
 */
public final class TransferSearchCallback implements getReqResult {

    @Override
    public void getValue(String value) {
        AppState.dismissProgress();
        Activity activity = BaseActivity.currentActivity;
        if (value.length() > 3 && value.substring(0, 3).toUpperCase().equals("OK#")) {
            RepViewerActivity.reportContent = value.substring(3);
            RepViewerActivity.reportTitle = "تقرير الحوالات";
            activity.startActivity(new Intent(activity, RepViewerActivity.class));
        } else {
            AppHelper.showAccessDeniedDialog(value, activity.getResources().getString(R.string.act_fail), activity);
        }
    }

    @Override
    public void getErrorValue(String value) {
        AppState.dismissProgress();
    }
}
