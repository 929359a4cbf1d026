/*
 * Drives the payment-completion and receipt steps of a BasePaySBA screen in two roles. As a
 * ResultCallback, a true result completes the pending payment, either online through DoOperation,
 * whose reply goes to PayResultHandler, or by SMS, as YMDialog.smsOption decides; a false result
 * does nothing. As a request listener, it receives receipt replies, such as the one
 * ReceiptCallback requests, and opens a report screen when the reply succeeds.
 */
package app.payment.listeners;

import android.content.Context;
import android.content.Intent;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mobile_payment.BasePaySBA;
import com.solmevik.phone.app.mobile_payment.YMDialog;
import com.solmevik.phone.app.web.Crypto;

import aavax.xml.stream.ScreenText;
import app.callbacks.ResultCallback;
import app.handlers.AppState;
import app.handlers.ReqUtils;
import app.util.AppHelper;

public final class PaySbaResultHandler implements ResultCallback, getReqResult {
    public final  BasePaySBA screen;

    public PaySbaResultHandler(BasePaySBA activity) {
        this.screen = activity;
    }

    @Override
    public void onResult(boolean res) {
        if (res) {
            // The option field takes YMDialog.realAmount, and an empty value becomes "0.0".
            screen.option = YMDialog.realAmount;
            if (screen.option.equals("") || screen.option == null) {
                screen.option = "0.0";
            }
            // Option "2" sends online and option "1" sends an SMS; any other value sends nothing.
            if (YMDialog.smsOption.equals("2")) {
                AppState.showProgress(screen.context);
                String transactionRef = BasePaySBA.transId;
                try {
                    String parser = screen.context.getResources().getString(R.string.smstext_parser);
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    String deviceSig = Crypto.getDeviceInfo(screen.context);
                    // The default-payment checkbox chooses between the two endpoint names.
                    String endpoint = screen.defaultPayCheck.isChecked() ? "DoAnyPaymentDefault" : "DoAnyPayment";
                    String authorization = screen.serviceCode;
                    String header = AppHelper.userPhone + parser + timestamp + parser + endpoint + parser + deviceSig;
                    // The body fields, in order, are transaction id, mobile number, amount, a
                    // fixed "0", service code, the account number or "0" when it is empty, and the
                    // option.
                    String bodyAck = transactionRef + parser + screen.mobileNumber + parser + screen.amountValue + parser + "0" + parser + authorization + parser + (!screen.accountNumber.equals("") ? screen.accountNumber : "0") + parser + screen.option;
                    new DoOperation(header, bodyAck, screen.context).DoOper(new PayResultHandler(screen));
                } catch (Exception e) {
                    e.printStackTrace();
                    Context context = screen.context;
                    String messageError = e.getMessage();
                    ScreenText.showMessage(screen.context, R.string.act_warning, messageError, context);
                }
            } else if (YMDialog.smsOption.equals("1")) {
                // The SMS path sends selectedId as the amount and overwrites amountValue on the
                // screen with it.
                screen.amountValue = screen.selectedId;
                StringBuilder builder = new StringBuilder();
                ScreenText.appendAll(builder, AppHelper.userPhone, "#", "#");
                // Fields are separated by '#': after the user phone come the default flag (1 when
                // checked, 0 otherwise), transaction id, mobile number, amount, account number or
                // "0", option, and a timestamp from ReqUtils.
                String message = builder.append(!screen.defaultPayCheck.isChecked() ? "0" : "1").append("#").append(BasePaySBA.transId).append("#")
                        .append(screen.mobileNumber).append("#").append(screen.amountValue).append("#")
                        .append(!screen.accountNumber.equals("") ? screen.accountNumber : "0").append("#").append(screen.option)
                        .append("#").append(ReqUtils.buildTimestamp()).toString();
                RechargePricing.sendSmsReceipt(screen.context, message);
            }
        }
    }
    @Override
    public void getValue(String result) {
        AppState.dismissProgress();
        // The first three characters are the status. "OK#" in any case opens the rest as a
        // printable report; any other reply is shown whole, as is a reply shorter than three
        // characters.
        String operState = result.length() >= 3 ? result.substring(0, 3) : result;
        String serState = result.length() >= 3 ? result.substring(3, result.length()) : "";
        if (operState.toUpperCase().equals("OK#")) {
            Context context = screen.context;
            // The report text and title are passed through static fields, so they must be set
            // before the activity starts; a reply of "OK#line" yields the content "line".
            RepViewerActivity.reportContent = serState;
            RepViewerActivity.reportTitle = context.getResources().getString(R.string.act_oper_print);
            Intent i = new Intent(screen.context, RepViewerActivity.class);
            screen.context.startActivity(i);
        } else {
            Context context = screen.context;
            ScreenText.showMessage(screen.context, R.string.act_fail, result, context);
        }
    }

    @Override
    public void getErrorValue(String result) {

    }
}
