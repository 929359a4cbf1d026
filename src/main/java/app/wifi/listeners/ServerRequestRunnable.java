/*
 * Sends the GetWiFiNetCats request for WifiCardView after a one millisecond pause. run sleeps on
 * its own thread and then posts the work to the given handler. That work builds the request string
 * and passes it, with the static networkId, to DoOperation, which reports results to a
 * PaymentCallback.
 */
package app.wifi.listeners;

import android.os.Handler;

import app.util.AppHelper;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;
import com.solmevik.phone.app.wifi_service.WifiCardView;

public final class ServerRequestRunnable implements Runnable {
    public final WifiCardView activity;
    public final Handler handler;

    public ServerRequestRunnable(WifiCardView activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                String delim = activity.context.getResources().getString(R.string.smstext_parser);
                // Fields are joined with the resource delimiter in a fixed order: user phone,
                // current time in milliseconds, operation name, device info.
                String functionUrl = AppHelper.userPhone + delim + AppHelper.getCurrentTimeMillis() + delim + "GetWiFiNetCats" + delim + Crypto.getDeviceInfo(activity.context);
                String networkId = WifiCardView.networkId;
                try {
                    new DoOperation(functionUrl, networkId, activity.context).DoOper(new PaymentCallback(activity));
                } catch (Exception e) {
                    // Any failure while sending is printed and also shown to the user as a warning
                    // carrying the exception message.
                    e.printStackTrace();
                    aavax.xml.stream.ScreenText.showMessage(activity.context, R.string.act_warning, e.getMessage(), activity.context);
                }

            }
        });
    }
}
