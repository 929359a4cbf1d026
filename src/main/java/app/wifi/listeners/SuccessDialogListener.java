package app.wifi.listeners;

import app.callbacks.ResultCallback;

/**
 * The answer to the Yemen WiFi success dialog. The payment reply keeps no reference that a receipt
 * could be asked for, so both buttons only close the dialog.
 */
public final class SuccessDialogListener implements ResultCallback {

    @Override
    public void onResult(boolean result) {
    }
}
