/*
 * Handles two outcomes for the payment screen held in activity: a grant result and a server reply.
 * When onResult is granted, it copies the dialog's real amount into the activity's extra
 * parameter, using "0.0" when that amount is empty. If the dialog's SMS option is "2", it submits
 * the payment directly. If the option is "1", it builds a separator-delimited text of user,
 * payment and form fields and passes it to RechargePricing.sendSmsReceipt. getValue opens the
 * report viewer for a reply starting with "OK#" and shows any other reply as a failure;
 * getErrorValue does nothing.
 */
package app.payment.listeners;

import android.content.Intent;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mobile_payment.APP_Activity;
import com.solmevik.phone.app.mobile_payment.YMDialog;

import app.callbacks.ResultCallback;
import app.handlers.ReqUtils;
import app.util.AppHelper;

public final class AppActivityCallback implements ResultCallback, getReqResult {
    public final APP_Activity activity;

    public AppActivityCallback(APP_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void getErrorValue(String resp) {
    }

    @Override
    public void onResult(boolean granted) {
        // A false grant leaves the activity untouched, and nothing is submitted or sent.
        if (granted) {
            this.activity.extraParam = YMDialog.realAmount;
            if (this.activity.extraParam.equals("") || this.activity.extraParam == null) {
                this.activity.extraParam = "0.0";
            }
            // An SMS option other than "1" or "2" falls through and does nothing.
            if (YMDialog.smsOption.equals("2")) {
                try {
                    this.activity.submitPayment();
                } catch (Exception e) {
                    // A submission error is shown to the user with its message instead of leaving
                    // the callback.
                    AppHelper.showAccessDeniedDialog(e.getMessage(), this.activity.context.getResources().getString(R.string.act_error), this.activity.context);
                }
            } else if (YMDialog.smsOption.equals("1")) {
                // For pay type "1" the price is taken from the typed amount, replacing whatever
                // itemPrice already held.
                if (this.activity.payType.equals("1")) {
                    this.activity.itemPrice = this.activity.amountInput.getText().toString();
                }
                String smsParser = this.activity.context.getResources().getString(R.string.smstext_parser);
                StringBuilder data = new StringBuilder();
                // Each value is followed by the smsParser separator, in this fixed order: user
                // phone, default-payment flag as "1" or "0", transaction id, phone number, price,
                // phone type, zone, item code, email, player id, player name, extra parameter,
                // then the timestamp. A field's position therefore depends on everything appended
                // before it.
                aavax.xml.stream.ScreenText.appendAll(data, AppHelper.userPhone, smsParser, smsParser);
                data.append(this.activity.defaultPaymentCheckBox.isChecked() ? "1" : "0");
                data.append(smsParser);
                data.append(APP_Activity.transactionId);
                data.append(smsParser);
                aavax.xml.stream.ScreenText.appendFieldText(this.activity.phoneNumberInput, data, smsParser);
                data.append(this.activity.itemPrice);
                data.append(smsParser);
                aavax.xml.stream.ScreenText.appendFieldText(this.activity.phoneTypeInput, data, smsParser);
                aavax.xml.stream.ScreenText.appendFieldText(this.activity.zoneInput, data, smsParser);
                data.append(this.activity.itemCode);
                data.append(smsParser);
                aavax.xml.stream.ScreenText.appendFieldText(this.activity.emailInput, data, smsParser);
                aavax.xml.stream.ScreenText.appendFieldText(this.activity.playerIdInput, data, smsParser);
                aavax.xml.stream.ScreenText.appendFieldText(this.activity.playerNameInput, data, smsParser);
                data.append(this.activity.extraParam);
                data.append(smsParser);
                data.append(ReqUtils.buildTimestamp());
                RechargePricing.sendSmsReceipt(this.activity.context, data.toString());
            }
        }
    }

    @Override
    public void getValue(String resp) {
        // The length check guards substring(0, 3), and the prefix test ignores case, so "ok#" also
        // counts. For example, "OK#Receipt" shows "Receipt" in the report viewer.
        if (resp.length() >= 3 && resp.substring(0, 3).toUpperCase().equals("OK#")) {
            RepViewerActivity.reportContent = resp.substring(3, resp.length());
            RepViewerActivity.reportTitle = this.activity.context.getResources().getString(R.string.act_oper_print);
            // The report text and title are passed through static fields of RepViewerActivity, so
            // they are set before the activity starts.
            this.activity.context.startActivity(new Intent(this.activity.context, RepViewerActivity.class));
            return;
        }
        AppHelper.showAccessDeniedDialog(resp, this.activity.context.getResources().getString(R.string.act_fail), this.activity.context);
    }
}
