package app.handlers;

import app.callbacks.ResultCallback;
import app.payment.listeners.RechargePricing;
import app.util.AppHelper;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.SrvPaymentActivity;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.mobile_payment.YMDialog;
import com.solmevik.phone.app.web.Crypto;

import androidx.fragment.app.FieldText;

/**
 * Runs after the payment confirm dialog. smsOption "2" sends through DoOperation, and "1" sends
 * through RechargePricing.sendSmsReceipt.
 */
public final class SrvPaymentConfirmCallback implements ResultCallback {
    public final SrvPaymentActivity activity;
    public final String separator;
    public final String merchantId;
    public final String serviceId;

    public SrvPaymentConfirmCallback(SrvPaymentActivity activity, String separator, String merchantId, String serviceId) {
        this.activity = activity;
        this.separator = separator;
        this.merchantId = merchantId;
        this.serviceId = serviceId;
    }

    @Override
    public void onResult(boolean confirmed) {
        if (confirmed) {
            // Takes the amount from YMDialog and defaults it to "0.0" when empty.
            activity.extraText = YMDialog.realAmount;
            if (activity.extraText.equals("") || activity.extraText == null) {
                activity.extraText = "0.0";
            }

            if (YMDialog.smsOption.equals("2")) {
                // Inputs are locked before the request is built.
                activity.setInputsEnabled(false, false);
                // Field order is transaction id, phone number, merchant id, service id and amount,
                // joined by this listener's separator.
                String payload = activity.transId + this.separator +
                        activity.phoneNumberInput.getText().toString() + this.separator +
                        merchantId + this.separator + serviceId + this.separator + activity.extraText;
                // The key uses the activity's separator, which is a different field from
                // this.separator.
                String separator = activity.separator;
                try {
                    // Key fields are the user phone, the current time in milliseconds,
                    // "DoAnyPayment" and the device info.
                    String key = AppHelper.userPhone + separator + System.currentTimeMillis() + separator + "DoAnyPayment" + separator + Crypto.getDeviceInfo(activity.hostActivity);
                    DoOperation op = new DoOperation(key, payload, activity.hostActivity);
                    op.DoOper(new PaymentSuccessHandler(activity));
                } catch (Exception e) {
                    e.printStackTrace();
                    String string = e.getMessage();
                    AppHelper.showAccessDeniedDialog(string, activity.hostActivity.getResources().getString(R.string.act_warning), activity);
                }
            } else if (YMDialog.smsOption.equals("1")) {
                String separator = this.separator;
                StringBuilder builder = new StringBuilder();
                FieldText.appendAll(builder, AppHelper.userPhone, separator, separator, "0");
                // After the FieldText.appendAll fields come the transaction id, phone, merchant id, service id,
                // service code and a day-hour-minute timestamp.
                builder.append(separator)
                        .append(activity.transId).append(separator)
                        .append(activity.phoneNumberInput.getText().toString()).append(separator)
                        .append(merchantId).append(separator)
                        .append(serviceId).append(separator)
                        .append(activity.serviceCode).append(separator)
                        .append(ReqUtils.buildTimestamp());
                String message = builder.toString();
                RechargePricing.sendSmsReceipt(activity.hostActivity, message);
            }
        } else {
            // Declining calls setInputsEnabled(false, true).
            String string = SrvPaymentActivity.serviceName;
            activity.setInputsEnabled(false, true);
        }
    }
}
