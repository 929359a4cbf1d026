/*
 * Reacts to the outcome of an operation started from an APP_Activity. On success it resets the
 * activity's form, because closeOnSuccess is always true here. On failure it sends a follow-up
 * "GetReciet" request built from the user's phone, the current time and the device info, joined by
 * a delimiter taken from resources. That request carries the activity's extraInfo as its
 * parameter, and its reply goes to an AppActivityCallback. Any exception while building or sending
 * the request is printed and shown in a warning dialog.
 */
package app.payment.listeners;

import app.util.AppHelper;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.mobile_payment.APP_Activity;
import com.solmevik.phone.app.web.Crypto;

import app.callbacks.ResultCallback;

public final class ReceiptRequestCallback implements ResultCallback {

    public final APP_Activity activity;
    public final boolean closeOnSuccess;

    public ReceiptRequestCallback(APP_Activity activity) {
        this.activity = activity;
        this.closeOnSuccess = true;
    }

    @Override
    public final void onResult(boolean success) {
        APP_Activity act = this.activity;

        if (success) {
            if (this.closeOnSuccess) {
                String operationName = APP_Activity.gameName;
                act.resetForm(false);
            }
        } else {
            String operationName = APP_Activity.gameName;
            try {
                String delimiter = act.context.getResources().getString(R.string.smstext_parser);
                long timestamp = System.currentTimeMillis();
                String msgId = "GetReciet";
                String deviceInfo = Crypto.getDeviceInfo(act.context);

                // The fields are joined in this order: phone, time in milliseconds, message id,
                // device info. The delimiter goes between each pair and not at the ends.
                String operation = AppHelper.userPhone + delimiter +
                        timestamp + delimiter + msgId + delimiter + deviceInfo;
                String parameter = act.extraInfo;

                new DoOperation(operation, parameter, act.context).DoOper(new AppActivityCallback(act));

            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showAccessDeniedDialog(e.getMessage(),
                        act.context.getResources().getString(R.string.act_warning), act.context);
            }
        }
    }
}
