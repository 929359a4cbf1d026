package operations;

import com.solmevik.phone.app.VollyReq.getReqResult;

import app.payment.listeners.RechargePricing;

/**
 * Receives the server's answer to a price request that no local pricing type covered: closes the
 * progress dialog of RechargePricing.sendRequest and keeps the reply fields (after the status) in
 * RechargePricing.lastResult for the next calculation.
 */
public final class DefaultOperationListener implements getReqResult {
    @Override
    public void getValue(String result) {
        dismiss();
        String[] parts = result.split("#");
        if (parts[0].toUpperCase().equals("OK") || parts[0].toUpperCase().equals("HOLD")) {
            String[] values = new String[parts.length - 1];
            System.arraycopy(parts, 1, values, 0, values.length);
            RechargePricing.lastResult = values;
        }
    }

    @Override
    public void getErrorValue(String error) {
        dismiss();
    }

    private static void dismiss() {
        if (RechargePricing.progressDialog != null && RechargePricing.progressDialog.isShowing()) {
            RechargePricing.progressDialog.dismiss();
        }
    }
}
