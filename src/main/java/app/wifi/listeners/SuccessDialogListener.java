package app.wifi.listeners;

import android.content.Intent;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.web.Crypto;
import com.solmevik.phone.app.wifi_service.YemenWiFiActivity;

import app.callbacks.ResultCallback;
import app.handlers.AppState;
import app.util.AppHelper;

/**
 * The answer to the Yemen WiFi success dialog: Ok closes it; the print button requests the receipt
 * of the reference that the payment reply carried, and its "OK#" reply is shown in RepViewerActivity.
 * The screen is no BaseActivity, so the receipt opens from the screen itself.
 */
public final class SuccessDialogListener implements ResultCallback, getReqResult {
    public final YemenWiFiActivity host;
    public final String reference;

    public SuccessDialogListener(YemenWiFiActivity host, String reference) {
        this.host = host;
        this.reference = reference;
    }

    @Override
    public void onResult(boolean ok) {
        if (ok) {
            return;
        }
        try {
            String sP = host.getResources().getString(R.string.smstext_parser);
            String header = AppHelper.userPhone + sP + System.currentTimeMillis() + sP + "GetReciet" + sP + Crypto.getDeviceInfo(host);
            new DoOperation(header, reference, host).DoOper(this);
        } catch (Exception e) {
            AppHelper.showAccessDeniedDialog(e.getMessage(), host.getResources().getString(R.string.act_warning), host);
        }
    }

    @Override
    public void getValue(String value) {
        AppState.dismissProgress();
        if (value.length() >= 3 && value.substring(0, 3).toUpperCase().equals("OK#")) {
            RepViewerActivity.reportContent = value.substring(3);
            RepViewerActivity.reportTitle = host.getResources().getString(R.string.act_oper_print);
            host.startActivity(new Intent(host, RepViewerActivity.class));
        } else {
            AppHelper.showAccessDeniedDialog(value, host.getResources().getString(R.string.act_fail), host);
        }
    }

    @Override
    public void getErrorValue(String value) {
    }
}
