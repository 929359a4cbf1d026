/*
 * Handles the server reply to the network list request on Wifi_PaymentActivity. The reply is split
 * on the resource delimiter, and the first part is read as a status. OK or HOLD in any letter case
 * means success; ERROR shows the third part in an error dialog; anything else is ignored. On
 * success, an empty second part shows a warning and stores isFound false. Otherwise the rows are
 * parsed later through a PaymentMessageDelayThread and isFound is set true.
 */
package app.wifi.listeners;

import app.util.AppHelper;
import app.handlers.AppState;
import com.solmevik.phone.app.App;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.wifi_service.Wifi_PaymentActivity;

public final class NetworkListResponseHandler implements getReqResult {
    public final Wifi_PaymentActivity activity;

    public NetworkListResponseHandler(Wifi_PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getValue(String value) {
        AppState.dismissProgress();
        Wifi_PaymentActivity host = this.activity;
        // The -1 limit keeps trailing empty parts, so "OK" followed by the delimiter still yields
        // an empty parts[1].
        String[] parts = value.split(host.context.getResources().getString(R.string.smstext_parser), -1);
        host.refreshLayout.setRefreshing(false);
        if (!parts[0].toUpperCase().equals("OK") && !parts[0].toUpperCase().equals("HOLD")) {
            if (parts[0].toUpperCase().equals("ERROR")) {
                AppHelper.showAccessDeniedDialog(parts[2], host.context.getResources().getString(R.string.act_error), host.context);
            }

        } else {
            if (parts[1].equals("") && parts[1].length() <= 0) {
                AppHelper.showAccessDeniedDialog("لم يتم اضافة اي شبكة الى النظام الرجاء إضافة شبكة جديدة او التواصل مع مدير النظام  ", host.context.getResources().getString(R.string.act_warning), host.context);
                App.keyValueStore.put("isFound", false);
            } else {
                String rows = parts[1];
                new PaymentMessageDelayThread(new PaymentMessageHandler(host, rows)).start();
                App.keyValueStore.put("isFound", true);
            }

        }
    }

    @Override
    public void getErrorValue(String value) {
    }
}
