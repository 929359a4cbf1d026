/*
 * Hosts a payment form in a LinearLayout where the user types the amount. processPayment prices it
 * through RechargePricing using the static sharedAmount as a multiplier, then opens YMDialog. On
 * confirmation, step 1 sends the payment online with FawryPaymentResultListener handling the
 * reply, and step 2 sends it by SMS. validatePhone checks the mobileNumber field against a set of
 * prefixes. setControlsEnabled and resetForm switch the buttons and the amount field between the
 * busy and idle states.
 */
package com.solmevik.phone.app.mobile_payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import aavax.xml.stream.ScreenText;
import app.callbacks.ResultCallback;
import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.handlers.ReqUtils;
import app.payment.listeners.FawryPaymentResultListener;
import app.payment.listeners.RechargePricing;
import app.util.AppHelper;

public class BaseFawry extends LinearLayout {
    /**
     * Inflates activity_base_fawry and adds it as a child. The widget fields are not assigned here
     * and must be set before the methods below run.
     */
    public BaseFawry(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_base_fawry, null);
        addView(view);

    }

    public Context context;

    /**
     * Used as the first field of the online operation token in step 1.
     */
    public final String operationCode = "0";
    public String defaultAmount = "100";
    public Button cancelButton, confirmButton;
    public EditText amountInput;
    public TextView balanceLabel;
    public NcDatabaseHelper category;
    public String mobileNumber = "";
    public CheckBox defaultCheckBox;
    public boolean locked = false;
    /**
     * Passed to the pricing call and to YMDialog as TransId, and written into the SMS.
     */
    public String transactionId = "0";
    /**
     * Static, so every instance shares it. processPayment copies it into
     * RechargePricing.customMultiplier, and resetForm sets it back to "0".
     */
    public static String sharedAmount = "0";
    public static MainPaymentActivity.Host pendingRequest = null;
    public int retryCount = 0;
    /**
     * Set from YMDialog.realAmount after confirmation, with empty becoming "0.0". It is the last
     * field of the online token and a field of the SMS.
     */
    public String paidAmount = "0";
    public String fee = "0";
    public String serviceId = "";
    public String serviceName;
    public MainPaymentActivity activity;
    public boolean initialized;


    /**
     * Step 1 prices with the given tokens and, if confirmed, pays online. Step 2 prices without
     * tokens and, if confirmed, sends an SMS. The dialog is started with checkAmount false and
     * checkvalue true.
     */
    public final void processPayment(int step, String userToken, String operationToken) {
        String[] transactionConfig = new String[]{};
        String amount = amountInput.getText().toString();
        // These static pricing settings stay set after this method returns, so later
        // RechargePricing calls also see them.
        RechargePricing.customMultiplier = sharedAmount;
        RechargePricing.multiplierEnabled = true;
        String id = transactionId;
        if (step == 1) {
            transactionConfig = RechargePricing.calculateRecharge(
                    context,
                    id,
                    defaultCheckBox.isChecked() ? "1" : "0",
                    amount,
                    userToken,
                    operationToken,
                    ""
            );
        } else if (step == 2) {
            transactionConfig = RechargePricing.calculateRecharge(
                    context,
                    id,
                    defaultCheckBox.isChecked() ? "1" : "0",
                    amount,
                    "",
                    "",
                    ""
            );
        }

        String typeToken = transactionConfig[0];
        String displayAmount = transactionConfig[1];
        String finalAmount = transactionConfig[2];
        String phoneNumber = mobileNumber;
        String[] currencyLabels = new String[]{
                "وحدة",
                context.getResources().getString(R.string.act_rial)
        };

        // The dialog gets only three message entries here. The tokens, default flag and an empty
        // category id travel as separate extras.
        String[] messageArray = new String[]{phoneNumber, typeToken, displayAmount};
        Intent intent = new Intent(context, YMDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", messageArray);
        intent.putExtra("checkAmount", false);
        intent.putExtra("checkvalue", true);
        intent.putExtra("TransId", id);
        intent.putExtra("isDefault", defaultCheckBox.isChecked() ? "1" : "0");
        intent.putExtra("UserTok", userToken);
        intent.putExtra("operTok", operationToken);
        intent.putExtra("CatID", "");
        intent.putExtra("Unites", currencyLabels);
        intent.putExtra("ServiceName",serviceName);
        context.startActivity(intent);

        YMDialog.resultCallback = new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    paidAmount = YMDialog.realAmount;
                    if (paidAmount.equals("") || paidAmount == null) {
                        paidAmount = "0.0";
                    }

                    // The amount sent comes from YMDialog.amountValue as it stands when the dialog
                    // reports back, not from amountInput.
                    String amountToPay = YMDialog.amountValue;
                    if (step == 1) {
                        // Controls are disabled and a progress indicator is shown before sending.
                        // FawryPaymentResultListener receives the reply along with this view.
                        setControlsEnabled(false);
                        AppState.showProgress(context);

                        try {
                            final String type = defaultCheckBox.isChecked()
                                    ? "DoAnyPaymentDefault"
                                    : "DoAnyPayment";

                            // Example: number 771234567, amount 500 and paidAmount 10 give
                            // "0#771234567#500#0#10". This token uses a literal '#' rather than
                            // the resource separator.
                            final String operationToken = operationCode + "#"
                                    + mobileNumber
                                    + "#"
                                    + amountToPay
                                    + "#"
                                    + "0#"
                                    + paidAmount;

                            final String userToken = AppHelper.userPhone
                                    + "#"
                                    + System.currentTimeMillis()
                                    + "#"
                                    + type
                                    + "#"
                                    + Crypto.getDeviceInfo(context);

                            new DoOperation(
                                    userToken,
                                    operationToken,
                                    context
                            ).DoOper(new FawryPaymentResultListener(BaseFawry.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ScreenText.showMessage(
                                    context,
                                    R.string.act_warning,
                                    e.getMessage(),
                                    context
                            );
                        }
                    } else if (step == 2) {
                        // The SMS text holds, in order: the user's phone, an empty field, the
                        // default flag, transactionId, the number, the amount, serviceId,
                        // paidAmount and a ReqUtils timestamp.
                        final String delim = context.getResources().getString(R.string.smstext_parser);
                        final StringBuilder sb = new StringBuilder();
                        sb.append(AppHelper.userPhone)
                                .append(delim)
                                .append(delim)
                        .append(defaultCheckBox.isChecked() ? "1" : "0")
                                .append(delim)
                                .append(transactionId)
                                .append(delim)
                                .append(mobileNumber)
                                .append(delim)
                                .append(amountToPay)
                                .append(delim)
                                .append(serviceId)
                                .append(delim)
                                .append(paidAmount)
                                .append(delim)
                                .append(ReqUtils.buildTimestamp());

                        String payload = sb.toString();
                        RechargePricing.sendSmsReceipt(context, payload);
                    }
                } else {
                    String previousAmount = sharedAmount;
                    // A declined dialog returns the form to its editable state.
                    setControlsEnabled(true);
                }
            }
        };
    }


    /**
     * Reads the mobileNumber field and hides the keyboard, so context must be an Activity. Each
     * rejection shows the wrong-phone warning.
     */
    public final boolean validatePhone() {
        AppHelper.hideKeyboard((Activity) context);

        String phoneNumber = mobileNumber;

        // Rejects empty and whitespace-only numbers.
        if (phoneNumber.isEmpty() || phoneNumber.trim().equals("")) {
            ScreenText.showMessage(
                    context,
                    R.string.act_warning,
                    context.getResources().getString(R.string.act_wrong_phone),
                    context
            );
            return false;
        }

        // The length guard keeps substring(0, 2) from throwing on a one-character number.
        boolean isLocalPrefix = phoneNumber.length() >= 2 && (phoneNumber.substring(0, 2).equals("77") ||
                phoneNumber.substring(0, 2).equals("97") ||
                phoneNumber.substring(0, 2).equals("78") ||
                phoneNumber.substring(0, 2).equals("73") ||
                phoneNumber.substring(0, 2).equals("26") ||
                phoneNumber.substring(0, 2).equals("71") ||
                phoneNumber.startsWith("91") ||
                phoneNumber.startsWith("93"));

        // The first accepted form: a listed prefix, the configured length, and none of the three
        // placeholder numbers.
        if (isLocalPrefix && phoneNumber.length() == AppState.getMobileNumberLength() &&
                !phoneNumber.equals("777777777") &&
                !phoneNumber.equals("733333333") &&
                !phoneNumber.equals("711111111")) {
            return true;
        } else if (phoneNumber.startsWith("97") && phoneNumber.length() == 10) {
            return true;
        }

        ScreenText.showMessage(
                context,
                R.string.act_warning,
                context.getResources().getString(R.string.act_wrong_phone),
                context
        );
        return false;
    }

    /**
     * Passing true also moves focus to the amount field, ready for input.
     */
    public final void setControlsEnabled(boolean active) {
        cancelButton.setEnabled(active);
        confirmButton.setEnabled(active);
        amountInput.setEnabled(active);
        if (active) amountInput.requestFocus();
    }

    /**
     * Clears the number, amount, balance label and shared multiplier, and restores the default
     * amount of "100" and the amount hint.
     */
    public final void resetForm() {
        setControlsEnabled(false);
        mobileNumber = "";
        amountInput.setText("");
        balanceLabel.setText("");
        sharedAmount = "0";

        defaultAmount = "100";
        amountInput.setHint(context.getResources().getString(R.string.lyt_amount_transfer));

        // Only the two buttons are re-enabled here. The amount field keeps the disabled state set
        // above until setControlsEnabled(true) runs.
        cancelButton.setEnabled(true);
        confirmButton.setEnabled(true);
    }
}
