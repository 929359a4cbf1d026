package app.wifi.listeners;

import android.content.Intent;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.wifi_service.ManageNetWork_Activity;

import app.handlers.AppState;

public final class ManageNetWorkResultListener implements getReqResult {
    public final ManageNetWork_Activity activity;

    public ManageNetWorkResultListener(ManageNetWork_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void getErrorValue(String responseBody) {
        // no-op
    }

    @Override
    public void getValue(String responseBody) {
        AppState.dismissProgress();
        int len = responseBody.length();
        // Success needs a case-insensitive "OK#" prefix and more than four characters: "ok#ab"
        // passes, "OK#a" does not. The report is everything after the prefix.
        if (len > 4 && responseBody.substring(0, 3).toUpperCase().equals("OK#")) {
            // Static fields carry the report and title to RepViewerActivity; the Intent has no
            // extras.
            RepViewerActivity.reportContent = responseBody.substring(3);
            RepViewerActivity.reportTitle = activity.reportTitle;
            Intent i = new Intent(activity.context, RepViewerActivity.class);
            activity.context.startActivity(i);
        } else {
            // Any other reply, including an empty one, is shown in full under act_fail.
            aavax.xml.stream.ScreenText.showMessage(activity.context, R.string.act_fail, responseBody, activity.context);
        }
    }
}
