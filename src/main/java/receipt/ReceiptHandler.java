package receipt;

import android.content.Intent;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.handlers.AppState;
import app.util.AppHelper;

/**
 * Reply to GetReciet sent from the current screen: "OK#" followed by the receipt text, which is
 * shown in RepViewerActivity. Any other reply is shown in full as a failure.
 */
public final class ReceiptHandler implements getReqResult {

    @Override
    public final void getValue(String value) {
        AppState.dismissProgress();
        BaseActivity activity = BaseActivity.currentActivity;
        if (value.length() >= 3 && value.substring(0, 3).toUpperCase().equals("OK#")) {
            RepViewerActivity.reportContent = value.substring(3);
            RepViewerActivity.reportTitle = activity.getResources().getString(R.string.act_oper_print);
            activity.startActivity(new Intent(activity, RepViewerActivity.class));
        } else {
            AppHelper.showAccessDeniedDialog(value, activity.getResources().getString(R.string.act_fail), activity);
        }
    }

    @Override
    public final void getErrorValue(String value) {
    }
}
