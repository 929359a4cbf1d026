/*
 * Continues a Yemen WiFi purchase once the dialog result arrives; a failed result does nothing. On
 * success, YMDialog.realAmount becomes defaultCode, set to "0.0" when empty. Option "2" runs
 * doPayment with the stored payload and shows any exception in an error dialog. Option "1" builds
 * a receipt and sends it by SMS.
 */
package app.wifi.listeners;

import app.handlers.ReqUtils;
import app.util.AppHelper;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mobile_payment.YMDialog;
import com.solmevik.phone.app.wifi_service.YemenWiFiActivity;
import app.callbacks.ResultCallback;
import app.payment.listeners.RechargePricing;

/**
 * Callback invoked on dialog result in YemenWiFiActivity.
 */
public final class YemenPaymentCallback implements ResultCallback {
    public final YemenWiFiActivity activity;
    public final String payload;

    public YemenPaymentCallback(final YemenWiFiActivity activity, final String payload) {
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public void onResult(final boolean success) {
        if (!success) return;

        activity.defaultCode = YMDialog.realAmount;
        if (activity.defaultCode.equals("") || activity.defaultCode == null) {
            activity.defaultCode = "0.0";
        }

        if (YMDialog.smsOption.equals("2")) {
            try {
                activity.doPayment(payload);
            } catch (Exception ex) {
                AppHelper.showAccessDeniedDialog(ex.getMessage(), activity.host.getResources().getString(R.string.act_error), activity.host);
            }
        } else if (YMDialog.smsOption.equals("1")) {
            String number = "";
            // The checked radio button picks the transaction type and the number field. Card gives
            // "100" with the phone number; payment gives "101" with the payment number. With
            // neither checked, the number stays empty and the static type keeps its previous
            // value.
            if (activity.rdoCard.isChecked()) {
                YemenWiFiActivity.transactionType = "100";
                number = activity.phoneNumberField.getText().toString();
            } else if (activity.rdoPayment.isChecked()) {
                YemenWiFiActivity.transactionType = "101";
                number = activity.paymentNumberField.getText().toString();
            }
            if (activity.validateNumber()) {
                // The receipt is built in this order: user phone, transaction type, number, offer
                // price, offer id, amount and timestamp, with "#" and "#0#" markers between them.
                StringBuilder smsBuilder = new StringBuilder();
                aavax.xml.stream.ScreenText.appendAll(smsBuilder, AppHelper.userPhone, "#", "#0#");
                androidx.fragment.app.FieldText.appendAll(smsBuilder, YemenWiFiActivity.transactionType, "#", number, "#");
                smsBuilder.append(activity.offerPrice).append("#0#");
                smsBuilder.append(activity.offerId).append("#");
                smsBuilder.append(activity.defaultCode).append("#");
                smsBuilder.append(ReqUtils.buildTimestamp());
                RechargePricing.sendSmsReceipt(activity.host, smsBuilder.toString());
            }
        }
    }
}
