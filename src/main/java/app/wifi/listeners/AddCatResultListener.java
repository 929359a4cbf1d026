package app.wifi.listeners;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.wifi_service.Add_Cat_Activity;

import app.handlers.AppState;
import app.util.AppHelper;

public final class AddCatResultListener implements getReqResult {
    public final Add_Cat_Activity activity;

    public AddCatResultListener(Add_Cat_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void getErrorValue(String responseBody) {
        // no-op
    }

    @Override
    public void getValue(String responseBody) {
        AppState.dismissProgress();
        String smsParser = activity.selfActivity.getResources().getString(R.string.smstext_parser);
        // String.split treats the resource as a regular expression and drops trailing empty
        // fields. Field 0 is the status; later fields are read by index.
        String[] s = responseBody.split(smsParser);
        // Any status other than OK or HOLD, ignoring case, takes the first branch, where only
        // ERROR shows a dialog with field 2.
        boolean isBySystemAdmin = !s[0].toUpperCase().equals("OK") && !s[0].toUpperCase().equals("HOLD");
        if (isBySystemAdmin) {
            if (s[0].toUpperCase().equals("ERROR")) {
                AppHelper.showAccessDeniedDialog(s[2], activity.selfActivity.getResources().getString(R.string.act_error), activity.selfActivity);
            }
        } else if (!s[2].equals("") || s[2].length() != 0) {
            AppHelper.showAccessDeniedDialog(s[3], activity.selfActivity.getResources().getString(R.string.act_warning), activity.selfActivity);
        }
    }
}
