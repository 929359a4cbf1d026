/*
 * A payment view that checks the balance and the entered number, then asks the user to confirm the
 * amount in YMDialog before sending the operation. validateBalance calls sendSmsInBackground,
 * which starts a worker thread running DelayedPostTask. That task posts BalanceQueryTask back
 * through a Handler, and BalanceQueryTask validates the number, builds a header and calls
 * queryBalance. startConfirmation opens YMDialog and puts a callback in its static slot; on
 * confirmation, type 1 sends the payment through DoOperation and type 2 passes '#'-joined text to
 * RechargePricing.sendSmsReceipt. The static transId and the requestSent flag carry state between
 * these steps, and reset restores them.
 */
package com.solmevik.phone.app.mobile_payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aavax.xml.stream.ScreenText;

import app.callbacks.ResultCallback;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import app.handlers.AppState;
import app.handlers.ReqUtils;

import java.util.ArrayList;

import app.json.JsonSerializer;

import app.payment.listeners.NetPayQueryResultCallback;
import app.payment.listeners.NetPayResultListener;
import app.payment.listeners.OfferItem;
import app.payment.listeners.RechargePricing;
import app.payment.listeners.StringResUtils;

import org.json.JSONObject;

import app.util.AppHelper;

public class BaseNetPay extends LinearLayout {

    public static MainPaymentActivity.Host sharedHelper;
    public EditText amountInput;
    public Button payButton;
    /**
     * Starts as "0". The confirm callback overwrites it with YMDialog.amountValue, and it becomes
     * the offer field of the payment body.
     */
    public String selectedOffer = "0";
    public String customerId = "";
    public double balance = 0.0D;
    public String msisdn = "";
    /**
     * Guards sendSmsInBackground against a second send. BalanceQueryTask sets it, and both a
     * failed queryBalance and reset clear it.
     */
    public boolean requestSent = false;
    public boolean confirmed = false;
    /**
     * Static, so all instances share one value. It goes into the dialog extras and the payment
     * body, and reset puts it back to "0".
     */
    public static String transId = "0";
    public Context context;
    public String amountText;
    public RecyclerView recycler;
    public LinearLayout offersLayout;
    public OffersAdapter helper;
    /**
     * Filled from YMDialog.realAmount on confirmation, with "0.0" when that is null or empty. It
     * is the last field of both payment texts.
     */
    public String fee = "0";
    public ArrayList<OfferItem> items;
    public TextView detailLabel1, detailLabel2, detailLabel3, detailLabel4, detailLabel5, detailLabel6, detailLabel7;
    public Button confirmButton, cancelButton;
    public CheckBox defaultCheck;
    public MainPaymentActivity activity;
    public boolean initialized;

    /**
     * Thousands commas are removed before parsing, so "1,250.5" gives 1250.5 and continues, while
     * "9.99" shows act_wrong_balance. Text that is not a number makes parseDouble throw, and this
     * method does not catch it.
     */
    public final void validateBalance() {
        double balanceValue = Double.parseDouble(AppHelper.userToken.replace(",", ""));
        if (balanceValue >= 10.0D) {
            sendSmsInBackground();
            return;
        }
        Context ctx = context;
        String errorMsg = ctx.getResources().getString(R.string.act_wrong_balance);
        ScreenText.showMessage(context, R.string.act_fail, errorMsg, ctx);
    }

    /**
     * Re-enables the controls and clears requestSent, so the next sendSmsInBackground can run
     * again. Only the first three detail labels get the placeholder text back.
     */
    public final void reset() {
        setButtonsEnabled(true);
        msisdn = "";
        amountInput.getText().clear();
        amountText = "";
        requestSent = false;
        defaultCheck.setChecked(false);
        items.clear();
        recycler.removeAllViews();
        StringResUtils.setTextFromResource(context, R.string.lyt_detail_dec, detailLabel1);
        StringResUtils.setTextFromResource(context, R.string.lyt_detail_dec, detailLabel2);
        StringResUtils.setTextFromResource(context, R.string.lyt_detail_dec, detailLabel3);
        amountInput.setHint(context.getResources().getString(R.string.lyt_amount_title));
        transId = "0";
    }

    /**
     * paymentType 1 passes both tokens to the price calculation and 2 passes empty strings. Any
     * other value leaves calculation empty, so reading calculation[0] throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void startConfirmation(final int paymentType, final String userToken, final String operToken) {
        String[] calculation = new String[0];
        RechargePricing.multiplierEnabled = false;

        if (paymentType == 1) {
            calculation = RechargePricing.calculateRecharge(
                    context, transId,
                    defaultCheck.isChecked() ? "1" : "0",
                    selectedOffer, userToken, operToken, "");
        }
        else if (paymentType == 2) {
            calculation = RechargePricing.calculateRecharge(
                    context, transId,
                    defaultCheck.isChecked() ? "1" : "0",
                    selectedOffer, "", "", "");
        }

        String pinAmount = calculation[0];
        String totalAmount = calculation[1];
        // Dialog message order is number, first calculated amount, second calculated amount, then
        // an empty fourth entry. Both amounts get the rial unit from currencies.
        String[] params = {msisdn, pinAmount, totalAmount, ""};
        String currency = context.getResources().getString(R.string.act_rial);
        String[] currencies = {currency, currency};

        Intent intent = new Intent(context, YMDialog.class);
        // Needed because context need not be an Activity; starting an activity from a non-Activity
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", params);
        intent.putExtra("checkvalue", true);
        intent.putExtra("Unites", currencies);
        intent.putExtra("ServiceName", "تسديد الأنترنت");
        intent.putExtra("TransId", transId);
        intent.putExtra("isDefault", defaultCheck.isChecked() ? "1" : "0");
        intent.putExtra("UserTok", userToken);
        intent.putExtra("operTok", operToken);
        intent.putExtra("CatID", "");

        context.startActivity(intent);

        // YMDialog.resultCallback is static, so each call replaces the previous listener. It is
        // set right after startActivity, before the dialog can take user input.
        YMDialog.resultCallback = new ResultCallback() {
            @Override
            public final void onResult(boolean confirmed) {
                if (confirmed) {
                    selectedOffer = YMDialog.amountValue;
                    fee = YMDialog.realAmount;

                    if (fee == null || fee.equals("")) {
                        fee = "0.0";
                    }

                    if (paymentType == 1) {
                        setButtonsEnabled(false);
                        AppState.showProgress(context);

                        try {
                            String separator = context.getResources().getString(R.string.smstext_parser);
                            // The checkbox picks the Default variant of the command name.
                            String command = defaultCheck.isChecked() ? "DoAnyPaymentDefault" : "DoAnyPayment";
                            // Header is user phone, current time in milliseconds, command and
                            // device info, joined with the smstext_parser resource. The body is
                            // transId, number, offer, five literal "0" fields and fee, in that
                            // order.
                            String header = AppHelper.userPhone + separator + System.currentTimeMillis() + separator + command + separator + Crypto.getDeviceInfo(context);
                            String body = transId + separator + msisdn + separator + selectedOffer + separator + "0" + separator + "0" + separator + "0" + separator + "0" + separator + "0" + separator + fee;

                            // The listener receives this view, so it can act on the same fields
                            // once the response arrives.
                            new DoOperation(header, body, context).DoOper(new NetPayResultListener(BaseNetPay.this));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            Context ctx = context;
                            String message = e.getMessage();
                            ScreenText.showMessage(context, R.string.act_warning, message, ctx);
                        }
                    }
                    else if (paymentType == 2) {
                        selectedOffer = YMDialog.amountValue;

                        // Apart from what appendAll adds, each field is followed by '#': default
                        // flag, transId, number, offer, five "0" fields and fee.
                        // ReqUtils.buildTimestamp() closes the text.
                        StringBuilder sb = new StringBuilder();
                        ScreenText.appendAll(sb, AppHelper.userPhone, "#", "#");
                        sb.append(defaultCheck.isChecked() ? "1" : "0").append("#");
                        sb.append(transId).append("#");
                        sb.append(msisdn).append("#");
                        sb.append(selectedOffer).append("#");
                        sb.append("0").append("#");
                        sb.append("0").append("#");
                        sb.append("0").append("#");
                        sb.append("0").append("#");
                        sb.append("0").append("#");
                        sb.append(fee).append("#");
                        sb.append(ReqUtils.buildTimestamp());

                        RechargePricing.sendSmsReceipt(context, sb.toString());
                        // Only the confirm button comes back on here; payButton and amountInput
                        // keep their current state.
                        confirmButton.setEnabled(true);
                    }
                }
                else {
                    String savedId = transId;
                    // On cancel all three controls are re-enabled so the user can try again.
                    setButtonsEnabled(true);
                }
            }
        };
    }

    /**
     * Casting context to Activity throws ClassCastException if the view was built with another
     * context. Two forms pass: a leading '9' with 7 characters, such as "9123456", or a leading
     * '0' with 8 characters whose second character is not '0'. So "01234567" passes and "00123456"
     * fails. Empty or whitespace-only input shows the same act_wrong_phone warning as any other
     * rejected form.
     */
    public final boolean validatePhone() {
        AppHelper.hideKeyboard((Activity) context);
        String phoneNumber = msisdn;

        if (phoneNumber.isEmpty() || phoneNumber.trim().equals("")) {
            Context ctx = context;
            String message = ctx.getResources().getString(R.string.act_wrong_phone);
            ScreenText.showMessage(context, R.string.act_warning, message, ctx);
            return false;
        }

        String firstDigit = phoneNumber.substring(0, 1);
        if (firstDigit.equals("9") && phoneNumber.length() == 7) {
            return true;
        }

        firstDigit = phoneNumber.substring(0, 1);
        if (firstDigit.equals("0") && phoneNumber.length() == 8 &&
                !phoneNumber.substring(0, 2).equals("00") && !phoneNumber.equals("00000000")) {
            return true;
        }

        Context ctx = context;
        String message = ctx.getResources().getString(R.string.act_wrong_phone);
        ScreenText.showMessage(context, R.string.act_warning, message, ctx);
        return false;
    }

    /**
     * userToken is the header built by BalanceQueryTask. It is encrypted with AppHelper.userCode
     * into the request, which is serialized to JSON and sent as "QueryBal". If anything throws,
     * such as Long.parseLong on a userEmail that is not numeric, requestSent is cleared so a later
     * attempt can send again.
     */
    public final void queryBalance(String userToken) {
        try {
            JsonSerializer serializer = new JsonSerializer();
            AppRequestTyped request = new AppRequestTyped<>();
            request.AppId = AppHelper.agentVersion;
            request.UserOID = Long.parseLong(AppHelper.userEmail);
            request.UserToken = Crypto.encrypt(userToken, AppHelper.userCode);

            JSONObject jsonObject = new JSONObject(serializer.toJson(request));
            new DoOperation(context, jsonObject, "QueryBal")
                    .SenReqDate(new NetPayQueryResultCallback(this));
        }
        catch (Exception e) {
            requestSent = false;
            e.printStackTrace();
            Context ctx = context;
            String message = e.getMessage();
            ScreenText.showMessage(context, R.string.act_warning, message, ctx);
        }
    }

    public BaseNetPay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With a null root, the layout_* attributes of the XML root are not applied; the view is
        // then added as this layout's only child here.
        View view = inflater.inflate(R.layout.activity_base_telepay, null);
        addView(view);
    }

    /**
     * new Handler() binds to the calling thread's Looper and throws if that thread has none. The
     * worker thread only waits before posting, so BalanceQueryTask itself runs on the caller's
     * thread.
     */
    public final void sendSmsInBackground() {
        if (requestSent) {
            return;
        }
        Handler handler = new Handler();
        new Thread(new DelayedPostTask(this, handler)).start();
    }

    /**
     * Pay, confirm and amount input are always switched together.
     */
    public final void setButtonsEnabled(boolean enabled) {
        payButton.setEnabled(enabled);
        confirmButton.setEnabled(enabled);
        amountInput.setEnabled(enabled);
    }

    /**
     * Runs on the Handler's thread after DelayedPostTask posts it. If validatePhone rejects the
     * number, nothing is sent and requestSent stays unchanged.
     */
    public static final class BalanceQueryTask implements Runnable {
        public final DelayedPostTask task;

        public BalanceQueryTask(DelayedPostTask task) {
            this.task = task;
        }

        @Override
        public final void run() {
            BaseNetPay outerThis = task.owner;
            BaseNetPay outerCopy = task.owner;
            String transId = BaseNetPay.transId;

            if (outerThis.validatePhone()) {
                try {
                    String separator = outerCopy.context.getResources().getString(R.string.smstext_parser);
                    // Header fields are user phone, time, number, customerId, a literal "0" and
                    // device info, joined with the smstext_parser resource.
                    String header = AppHelper.userPhone + separator + System.currentTimeMillis() + separator;
                    header = header + outerCopy.msisdn + separator;
                    header = header + outerCopy.customerId + separator + "0" + separator;
                    header = header + Crypto.getDeviceInfo(outerCopy.context);

                    AppState.showProgress(outerCopy.context);
                    // Set just before queryBalance, which clears it again if the request cannot be
                    // started, so a later attempt can send again.
                    outerCopy.requestSent = true;
                    outerCopy.queryBalance(header);
                }
                catch (Exception e) {
                    Context ctx = outerCopy.context;
                    String errorMsg = ctx.getResources().getString(R.string.act_sendsmsfail);
                    String title = outerCopy.context.getResources().getString(R.string.act_fail);
                    AppHelper.showAccessDeniedDialog(errorMsg, title, ctx);
                    e.printStackTrace();
                }
            }
        }
    }
}
