package receipt;

import android.app.Activity;
import android.content.Intent;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.web.Crypto;

import app.handlers.AppState;
import app.util.AppHelper;

/**
 * Reply to GetReciet sent from a screen: "OK#" followed by the receipt text, which the screen shows
 * in RepViewerActivity. Any other reply is shown in full as a failure.
 */
public final class ReceiptHandler implements getReqResult {
    private final Activity activity;

    public ReceiptHandler(Activity activity) {
        this.activity = activity;
    }

    /** Sends GetReciet for the operation reference from the screen; a failure to send is shown as a warning. */
    public static void request(Activity activity, String reference) {
        try {
            String sP = activity.getResources().getString(R.string.smstext_parser);
            String header = AppHelper.userPhone + sP + System.currentTimeMillis() + sP + "GetReciet" + sP + Crypto.getDeviceInfo(activity);
            new DoOperation(header, reference, activity).DoOper(new ReceiptHandler(activity));
        } catch (Exception e) {
            AppHelper.showAccessDeniedDialog(e.getMessage(), activity.getResources().getString(R.string.act_warning), activity);
        }
    }

    @Override
    public final void getValue(String value) {
        AppState.dismissProgress();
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
