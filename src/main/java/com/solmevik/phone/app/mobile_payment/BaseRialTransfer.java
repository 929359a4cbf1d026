/*
 * A LinearLayout panel for transferring an amount under service "38". validatePhone checks
 * phoneNumber. sendTransfer prices the amount typed in amountInput, opens YMDialog and installs an
 * anonymous callback. On a positive result, type 1 sends an "RMBT" request through DoOperation
 * with RialTransferResultCallback, and type 2 builds a longer text for
 * RechargePricing.sendSmsReceipt; a negative result re-enables the controls. The buttons, radios
 * and amountInput are not assigned in this class and must be bound before reset, setButtonsEnabled
 * or sendTransfer run.
 */
package com.solmevik.phone.app.mobile_payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FieldText;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import app.callbacks.ResultCallback;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.handlers.ReqUtils;
import app.util.AppHelper;

import app.payment.listeners.RechargePricing;
import app.payment.listeners.RialTransferResultCallback;

public  class BaseRialTransfer extends LinearLayout {
    public static final int defaultMode = 0;
    public String phoneNumber = "";
    public Button confirmButton;
    public Button cancelButton;
    public RadioButton firstRadio;
    public RadioButton secondRadio;

    public EditText amountInput;
    public TextView labelView;
    public NcDatabaseHelper settings;
    public String selectedOption = "0";
    public boolean done = false;
    public Context context;
    /**
     * Holds YMDialog.realAmount from the last positive result, or "0.0" when that was empty.
     */
    public String transferAmount = "0";
    public MainPaymentActivity activity;
    public boolean initialized;

    public BaseRialTransfer(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;

        addView(LayoutInflater.from(getContext()).inflate(R.layout.rial_transfer, null));
    }

    /**
     * Unlocks the controls, clears the phone, amount and option, unchecks both radios, and puts
     * focus back in the amount field.
     */
    public final void reset() {
        setButtonsEnabled(true);
        this.phoneNumber = "";
        this.amountInput.setText("");
        this.selectedOption = "0";

        this.secondRadio.setChecked(false);
        this.firstRadio.setChecked(false);

        this.amountInput.requestFocus();
    }

    public final void setButtonsEnabled(boolean enabled) {
        this.confirmButton.setEnabled(enabled);
        this.cancelButton.setEnabled(enabled);
        this.amountInput.setEnabled(enabled);
    }

    /**
     * Both static pricing settings are reset before every calculation. Type 1 passes phone and
     * email to pricing, and type 2 passes blanks. Any other type leaves result empty, so reading
     * result[0] throws ArrayIndexOutOfBoundsException.
     */
    public final void sendTransfer(final int type, String phone, String email) {
        String[] result = {};
        String amount = this.amountInput.getText().toString();
        RechargePricing.multiplierEnabled = false;
        RechargePricing.pricingPlanOption = "0";
        if (type == 1) {
            result = RechargePricing.calculateRecharge(this.context, "38", "0", amount, phone, email, "");
        } else if (type == 2) {
            result = RechargePricing.calculateRecharge(this.context, "38", "0", amount, "", "", "");
        }

        String message = result[0];
        String amountText = result[1];
        String userToken = result[2];
        String code = this.phoneNumber;
        String[] units = {"وحدة", this.context.getResources().getString(R.string.act_rial)};
        // The recipient phoneNumber goes first, followed by the three priced strings, with an
        // empty fourth entry.
        String data[] = {code, message, amountText, ""};
        Intent intent = new Intent(this.context, YMDialog.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", data);
        intent.putExtra("checkvalue", true);
        intent.putExtra("isDefault", "0");
        intent.putExtra("TransId", "38");
        // phone and email also travel to the dialog as the UserTok and operTok extras.
        intent.putExtra("UserTok", phone);
        intent.putExtra("operTok", email);
        intent.putExtra("CatID", "");
        intent.putExtra("checkAmount", false);
        intent.putExtra("Unites", units);
        intent.putExtra("ServiceName", "ريال موبايل");

        this.context.startActivity(intent);

        // Define what happens when a result is received from the other activity
        YMDialog.resultCallback = new ResultCallback() {
            @Override
            public final void onResult(boolean result) {

                if (result) {
                    transferAmount = YMDialog.realAmount;
                    // An empty realAmount is replaced so the packed text always ends with a
                    // number.
                    if (transferAmount.equals("") || (transferAmount == null)) {

                        transferAmount = "0.0";

                    }

                    String amount = YMDialog.amountValue;
                    if (type == 1) {
                        // Controls are locked and progress is shown before sending; only the catch
                        // below restores them on this path.
                        setButtonsEnabled(false);
                        AppState.showProgress(context);

                            // The text is packed from the user phone, phoneNumber and amount
                            // pieces, then "RMBT", device info and transferAmount, all split by
                            // the separator resource.
                            String separator = context.getResources().getString(R.string.smstext_parser);
                            StringBuilder packed = new StringBuilder();
                            aavax.xml.stream.ScreenText.appendAll(packed, AppHelper.userPhone, separator, separator);
                            FieldText.appendAll(packed, phoneNumber, separator, amount, separator);
                            String temp = packed.append("RMBT").append(separator).append(Crypto.getDeviceInfo(context)).append(separator).append(transferAmount).toString();
                        try {
                            DoOperation connection = new DoOperation(temp, "",context);
                            connection.DoOper(new RialTransferResultCallback(BaseRialTransfer.this));



                        } catch (Exception e) {
                            e.printStackTrace();
                            AppState.dismissProgress();
                            setButtonsEnabled(true);
                            String message = e.getMessage();
                            aavax.xml.stream.ScreenText.showMessage(context, R.string.act_warning, message, context);
                        }


                    } else if (type == 2) {
                        // Packs the user phone, "0", service "38", phoneNumber, amount, two "0"
                        // fields, transferAmount and a ReqUtils timestamp, split by the separator,
                        // and passes the text to sendSmsReceipt.
                        String separator = context.getResources().getString(R.string.smstext_parser);
                        StringBuilder packed = new StringBuilder();
                        FieldText.appendAll(packed, AppHelper.userPhone, separator, separator, "0");
                        packed.append(separator);
                        packed.append("38");
                        packed.append(separator);
                        FieldText.appendAll(packed, phoneNumber, separator, amount, separator);
                        FieldText.appendAll(packed, "0", separator, "0", separator);
                        String temp = packed.append(transferAmount).append(separator).append(ReqUtils.buildTimestamp()).toString();
                        RechargePricing.sendSmsReceipt(context, temp);
                    }


                } else {
                    int mode = BaseRialTransfer.defaultMode;
                    // A negative dialog result only unlocks the controls.
                    setButtonsEnabled(true);
                }

            }
        };

    }


    /**
     * Hides the keyboard first, so context must be an Activity or the cast fails. With a required
     * length of 9, "712345678" passes, while "612345678" (wrong first digit) and "777777777"
     * (excluded) fail, each showing the wrong-phone warning and returning false.
     */
    public final boolean validatePhone() {
        // Length of the prefix compared against "7".
        int length = 1;
        AppHelper.hideKeyboard((Activity) this.context);
        String phone = this.phoneNumber;

        if (!phone.isEmpty() && !phone.trim().equals("") && phone.length() == AppState.getMobileNumberLength() && phone.substring(0, length).equals("7") && !phone.equals("777777777")) {
            return true;
        }
        String msg = this.context.getResources().getString(R.string.act_wrong_phone);
        aavax.xml.stream.ScreenText.showMessage(this.context, R.string.act_warning, msg, this.context);
        return false;
    }
}
