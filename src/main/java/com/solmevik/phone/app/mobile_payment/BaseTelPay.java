/*
 * A LinearLayout that inflates the phone-payment form and runs its request flow. checkBalance
 * requires a balance of at least 10 before startRequest hands off to TelPayPhoneCheckTask on a
 * worker thread. That task posts back to validate the number with isValidPhone and to call
 * queryBalance, whose reply goes to TelQueryResultHandler. showConfirmDialog prices the operation
 * with RechargePricing and opens YMDialog. On confirmation, operation 1 sends a payment and
 * operation 2 sends an SMS receipt. requestSent blocks duplicate requests until resetForm or a
 * failed queryBalance clears it, and the static transId is shared by every instance.
 */
package com.solmevik.phone.app.mobile_payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import app.handlers.AppState;
import app.handlers.ReqUtils;
import app.util.AppHelper;
import app.payment.listeners.RechargePricing;
import app.payment.listeners.StringResUtils;
import app.payment.listeners.TelPayResponseHandler;
import app.payment.listeners.TelQueryResultHandler;

import aavax.xml.stream.ScreenText;
import app.callbacks.ResultCallback;
import app.json.JsonSerializer;

import org.json.JSONObject;

public class BaseTelPay extends LinearLayout {


    public Context context;

    /**
     * phoneNumber starts empty and is what isValidPhone checks; surcharge is replaced by the
     * dialog's realAmount on confirmation.
     */
    public String providerCode = "", surcharge = "0", pendingValue, phoneNumber = "", cachedText;
    public double amount = 0.0;
    public boolean requestSent = false, paymentPending = false;
    public String selectedId = "0";

    public EditText amountField;
    public TextView detailLabelOne, detailLabelTwo, detailLabelThree, titleView, subtitleView, detailLabelFour, balanceView;
    public CheckBox defaultCheck;
    public Button payButton, confirmButton, cancelButton;
    public LinearLayout contentLayout;
    public MainPaymentActivity activity;
    public boolean initialized;
    public static MainPaymentActivity.Host sharedState;
    /**
     * Static, so every instance reads and resets the same value; it is passed to pricing, the
     * dialog extras and the SMS receipt.
     */
    public static String transId = "0";

    public BaseTelPay(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;

        // Inflating with a null parent means the layout root's own layout_* attributes are not
        // applied before it is added here.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.activity_base_telepay, null));
    }

    /**
     * The guard is set only by TelPayPhoneCheckTask, and cleared by queryBalance when the request cannot be
     * started. resetForm clears it so a new request can start.
     */
    public final void startRequest() {
        // Returns silently while a request is outstanding, so repeated taps start no second
        // worker.
        if (requestSent) return;

        // new Handler() binds to the calling thread's Looper, so this must run on a Looper thread
        // (normally the main thread). TelPayPhoneCheckTask posts validation back to it.
        Handler mainHandler = new Handler();
        Thread worker = new Thread(new TelPayPhoneCheckTask(this, mainHandler));
        worker.start();


    }


    public final boolean isValidPhone() {
        // The context must be an Activity, or this cast throws ClassCastException.
        AppHelper.hideKeyboard((Activity) context);

        String number = phoneNumber;

        // The trim check also rejects a number made only of spaces.
        if (number.isEmpty() || number.trim().equals("")) {
            ScreenText.showMessage(context, R.string.act_warning, context.getResources().getString(R.string.act_wrong_phone), context);
            return false;
        }

        // A 7-digit number passes when its first digit equals the text of
        // AppState.getMobileNumberLength(); if that returns 7, "7123456" passes and "712345"
        // fails.
        boolean validSubMobile = number.substring(0, 1).equals(String.valueOf(AppState.getMobileNumberLength())) && number.length() == 7;
        // A landline needs 8 digits starting with one 0 but not two, so "01234567" passes and
        // "00123456" fails.
        boolean validLandline = number.substring(0, 1).equals("0")
                && number.length() == 8
                && !number.substring(0, 2).equals("00")
                && !number.equals("00000000");

        if (validSubMobile || validLandline) {
            return true;
        }

        // Empty and malformed numbers show the same warning.
        ScreenText.showMessage(context, R.string.act_warning, context.getResources().getString(R.string.act_wrong_phone), context);

        return false;
    }

    public final void setControlsEnabled(boolean enabled) {
        payButton.setEnabled(enabled);
        confirmButton.setEnabled(enabled);
        amountField.setEnabled(enabled);
    }

    public final void resetForm() {
        // Controls stay disabled after a reset until something re-enables them, for example a
        // declined dialog.
        setControlsEnabled(false);
        phoneNumber = "";

        amountField.getText().clear();
        pendingValue="";
        requestSent = false;
        defaultCheck.setChecked(false);
        StringResUtils.setTextFromResource(context, R.string.lyt_detail_dec, detailLabelOne);
        StringResUtils.setTextFromResource(context, R.string.lyt_detail_dec, detailLabelTwo);
        StringResUtils.setTextFromResource(context, R.string.lyt_detail_dec, detailLabelThree);

        amountField.setHint(context.getResources().getString(R.string.lyt_amount_title));
        // Resetting the static transId affects every instance, not just this form.
        transId ="0";
    }

    /**
     * Builds an AppRequestTyped from the agent version, numeric user id and the payload encrypted
     * with userCode, then serializes it to JSON and sends it as "QueryBal". Any exception clears
     * requestSent so startRequest can run again.
     */
    public final void queryBalance(String encryptedPayload) {
        try {
            JsonSerializer serializer = new JsonSerializer();

            AppRequestTyped<String> req = new AppRequestTyped<>();
            req.AppId = AppHelper.agentVersion;
            // A non-numeric userEmail throws NumberFormatException here, which the catch below
            // handles.
            req.UserOID = Long.parseLong(AppHelper.userEmail);
            req.UserToken = Crypto.encrypt(encryptedPayload, AppHelper.userCode);

            JSONObject jsonObj = new JSONObject(serializer.toJson(req));
            new DoOperation(context, jsonObj, "QueryBal").SenReqDate(new TelQueryResultHandler(this));
        } catch (Exception e) {
            requestSent = false;
            e.printStackTrace();
            ScreenText.showMessage(context, R.string.act_warning, e.getMessage(), context);
        }

    }

    public final void checkBalance() {
        // Commas are stripped before parsing, so "1,250.5" becomes 1250.5.
        double userBalance = Double.parseDouble(AppHelper.userToken.replace(",", ""));
        // The threshold is inclusive: 10 proceeds, 9.99 shows the low-balance message.
        if (userBalance >= 10) {
            // Continue (startRequest)
            startRequest();
        } else {
            ScreenText.showMessage(context, R.string.act_fail, context.getResources().getString(R.string.act_wrong_balance), context);
        }

    }

    // ── Tel pay / query dialog ────────────────────────────────────────────────

    public final void showConfirmDialog(int operation, String paymentToken, String userToken) {
        RechargePricing.multiplierEnabled = false;
        // Callers must pass 1 or 2; only those fill pricing, which is read at indexes 0 and 1
        // below.
        String[] pricing = new String[0];

        if (operation == 1) {
            pricing = RechargePricing.calculateRecharge(
                    context, transId,
                    defaultCheck.isChecked() ? "1" : "0", selectedId,
                    paymentToken, userToken, "");
        } else if (operation == 2) {
            pricing = RechargePricing.calculateRecharge(
                    context, transId,
                    defaultCheck.isChecked() ? "1" : "0", selectedId,
                    "", "", "");
        }

        // pricing[0] is the bill amount and pricing[1] its unit label, shown after the phone
        // number in the dialog message.
        String unitLabel = pricing[1];
        String billAmount = pricing[0];
        String[] messageParts = {phoneNumber, billAmount, unitLabel};
        String[] currency = {context.getResources().getString(R.string.act_rial),
                context.getResources().getString(R.string.act_rial)};

        Intent intent = new Intent(context, YMDialog.class);
        // NEW_TASK allows starting the dialog activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", messageParts);
        intent.putExtra("checkvalue", true);
        intent.putExtra("Unites", currency);
        intent.putExtra("ServiceName", "تسديد الهاتف");
        intent.putExtra("TransId", transId);
        intent.putExtra("isDefault", defaultCheck.isChecked() ? "1" : "0");
        intent.putExtra("UserTok", paymentToken);
        intent.putExtra("operTok", userToken);
        intent.putExtra("CatID", "");
        context.startActivity(intent);

        // Set on a static field right after startActivity, so only the most recent caller's
        // callback receives the dialog's result.
        YMDialog.resultCallback = new ResultCallback() {
            @Override
            public void onResult(boolean isConfirmed) {
                if (isConfirmed) {
                    surcharge = YMDialog.realAmount;
                    // A missing or empty realAmount is sent as "0.0".
                    if (surcharge == null || surcharge.equals("")) surcharge = "0.0";

                    if (operation == 1) {
                        setControlsEnabled(false);
                        AppState.showProgress(context);
                        // Both confirmed branches take the amount chosen in the dialog, not the
                        // value passed in.
                        selectedId = YMDialog.amountValue;
                        try {
                            final String separator = context.getResources().getString(R.string.smstext_parser);
                            final String requestId = String.valueOf(System.currentTimeMillis());
                            final String cmd = defaultCheck.isChecked() ? "DoAnyPaymentDefault" : "DoAnyPayment";
                            // Provider "025" uses transaction type "12"; every other provider uses
                            // "11".
                            String transRq = providerCode.equals("025") ? "12" : "11";
                            // The header joins userPhone, a millisecond request id, the command
                            // name and device info with the smstext_parser separator; the command
                            // depends on the default checkbox.
                            String paymentToken = AppHelper.userPhone + separator + requestId + separator + cmd + separator + Crypto.getDeviceInfo(context);
                            // The body has nine fields: type, phone, amount id, five zeros and the
                            // surcharge.
                            String body = transRq + separator + phoneNumber + separator + selectedId + separator
                                    + "0" + separator + "0" + separator + "0" + separator
                                    + "0" + separator + "0" + separator + surcharge;

                            new DoOperation(paymentToken, body, context).DoOper(new TelPayResponseHandler(BaseTelPay.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ScreenText.showMessage(context, R.string.act_warning, e.getMessage(), context);
                        }
                    } else if (operation == 2) {
                        selectedId = YMDialog.amountValue;


                        StringBuilder sb = new StringBuilder();
                        // After what appendAll writes, the receipt continues '#'-separated:
                        // default flag, transId, phone, amount id, five zeros, surcharge and a
                        // timestamp.
                        ScreenText.appendAll(sb, AppHelper.userPhone, "#", "#");
                        sb.append(defaultCheck.isChecked() ? "1" : "0").append("#")
                                .append(transId).append("#").append(phoneNumber)
                                .append("#").append(selectedId)
                                .append("#0#0#0#0#0#").append(surcharge).append("#")
                                .append(ReqUtils.buildTimestamp());

                        String messageToSend = sb.toString();
                        RechargePricing.sendSmsReceipt(context, messageToSend);
                        // Only the confirm button is re-enabled after a receipt; the pay button
                        // and amount field keep their state.
                        confirmButton.setEnabled(true);
                    }
                } else {
                    String trnasId = BaseTelPay.transId;
                    // Declining re-enables the pay and confirm buttons and the amount field.
                    setControlsEnabled(true);
                }
            }
        };
    }

}
