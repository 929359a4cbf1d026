package app.wifi.listeners;

import com.solmevik.phone.app.wifi_service.YemenWiFiActivity;

import app.callbacks.ResultCallback;
import receipt.ReceiptHandler;

/**
 * The answer to the Yemen WiFi success dialog: Ok closes it; the print button requests the receipt
 * of the reference that the payment reply carried. The screen is no BaseActivity, so the receipt
 * is asked for and shown from the screen itself.
 */
public final class SuccessDialogListener implements ResultCallback {
    public final YemenWiFiActivity host;
    public final String reference;

    public SuccessDialogListener(YemenWiFiActivity host, String reference) {
        this.host = host;
        this.reference = reference;
    }

    @Override
    public void onResult(boolean ok) {
        if (!ok) {
            ReceiptHandler.request(host, reference);
        }
    }
}
