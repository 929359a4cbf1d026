package app.payment.listeners;

import app.callbacks.ResultCallback;
import app.util.AppHelper;
import aavax.xml.stream.ScreenText;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.mobile_payment.AdenNet;
import com.solmevik.phone.app.web.Crypto;

/**
 * On a positive result resets the screen; otherwise requests the receipt
 * of the last operation.
 */
public final class ReceiptFetchCallback implements ResultCallback {
    private final AdenNet net;

    private final boolean enabled;

    public ReceiptFetchCallback(AdenNet net) {
        this.net = net;
        this.enabled = true;
    }

    /**
     * true resets the screen with reset(false). false requests the receipt. Unlike
     * Yemen4GReceiptRequestCallback, this callback neither shows progress nor closes the dialog.
     */
    @Override
    public void onResult(boolean bl) {
        AdenNet o = net;
        if (bl) {
            if (!enabled) return;
            o.reset(false);
        } else {
                String name = AdenNet.serviceName;
                o.getClass();
                try {
                String separator = o.context.getResources().getString(R.string.smstext_parser);

                // Same field layout as the other GetReciet requests: user phone, current millis,
                // "GetReciet", device info.
                String request = (AppHelper.userPhone + separator +
                    System.currentTimeMillis() + separator +
                    "GetReciet" + separator +
                    Crypto.getDeviceInfo(o.context));
                String message = o.resultMessage;
                // resultMessage travels with the request; the reply goes to
                // AdenNetResultHandler.
                new DoOperation(request, message, o.context).DoOper(new AdenNetResultHandler(o));
            } catch (Exception e) {
                e.printStackTrace();
                // Build or send failures show a warning with the exception message.
                ScreenText.showMessage(o.context, R.string.act_warning, e.getMessage(), o.context);
            }
        }
    }

}
