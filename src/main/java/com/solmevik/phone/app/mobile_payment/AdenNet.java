/*
 * Hosts the payment form for service code 73 inside a LinearLayout and runs it from validation to
 * submission. requestPriceCheck validates the number and builds tokens. showConfirmDialog prices
 * the payment with RechargePricing, opens YMDialog and registers a callback. Depending on the
 * option the dialog returns, that callback either sends the payment online through submitPayment
 * or builds an SMS. The static mobileNumber and serviceName are shared across instances. amount,
 * selectedCategoryId and feeAmount carry the user's choices between these steps. reset either
 * reloads the category list or clears the selection.
 */
package com.solmevik.phone.app.mobile_payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.web.Crypto;

import java.util.ArrayList;

import aavax.xml.stream.ScreenText;
import app.dialogs.DialogHelper;
import app.callbacks.ResultCallback;
import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.handlers.ReqUtils;
import app.payment.listeners.OfferItem;
import app.payment.listeners.AdenNetOfferLoadThread;
import app.payment.listeners.ReceiptFetchCallback;
import app.payment.listeners.RechargePricing;
import app.payment.listeners.StringResUtils;
import app.util.AppHelper;

public class AdenNet extends LinearLayout {

    /**
     * Inflates content_category_aden and adds it as a child. The public widget fields below are
     * not assigned here, so they must be set before any method that uses them is called.
     */
    public AdenNet(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.content_category_aden, null);
        addView(view);

    }

    public LinearLayout listContainer;
    public TextView balanceLabel, amountLabel;
    public Button cancelButton, confirmButton;
    public CheckBox defaultCheckBox;
    public ArrayList<OfferItem> services;
    public RecyclerView recyclerView;
    public OffersAdapter adapter;
    public boolean loading = false;
    /**
     * An empty string means no category is chosen. checkAndValidate rejects that case, and
     * reset(true) sets the field back to it.
     */
    public String selectedCategoryId = "";
    public Context context;
    /**
     * Static, so the number is shared by every AdenNet instance. isValidNumber, submitPayment and
     * showConfirmDialog all read it from here rather than from a view.
     */
    public static String mobileNumber = "";
    /**
     * Parsed with Double.parseDouble in checkAndValidate, so it must hold a plain number such as
     * "1500" when that check runs. reset(true) sets it to an empty string.
     */
    public String amount;
    public NcDatabaseHelper selectedCategory;
    /**
     * Replaced with YMDialog.realAmount after a confirmed dialog. It is sent as the last field of
     * both the online request and the SMS.
     */
    public String feeAmount = "0";
    /**
     * Static and passed to YMDialog as the ServiceName extra.
     */
    public static String serviceName="";
    /**
     * Holds the third reply field of an OK or HOLD payment, or an empty string when the reply has
     * only two fields.
     */
    public String resultMessage;
    public MainPaymentActivity activity;
    public boolean initialized;

    private int getIconId() {
        return context.getResources().getIdentifier(
                "games_ss",
                "drawable",
                context.getPackageName()
        );
    }

    // Accepts numbers of the configured length that start with 7, except the 7786 prefix and placeholder numbers
    public final boolean isValidNumber() {
        // Hides the soft keyboard before checking. The cast means context must be an Activity.
        AppHelper.hideKeyboard((Activity) context);

        String number = mobileNumber;

        if (number.length() != AppState.getMobileNumberLength()) {
            return false;
        }

        // With a configured length of 9, 778612345 is rejected here even though it starts with 7.
        // 771234567 passes this check and the next one.
        if (number.substring(0, 4).equals("7786")) {
            return false;
        }

        if (!number.substring(0, 1).equals("7")) {
            return false;
        }

        return !number.equals("777777777") &&
                !number.equals("733333333") &&
                !number.equals("711111111") &&
                !number.equals("700000000");
    }

    /**
     * If the number is valid, opens the price confirmation as dialog type 1. The user token names
     * CheckPaymentPrice, and the '#'-joined parameters are 73, 0, the amount, the default flag (1
     * when ticked) and the category id. An invalid number returns without a message.
     */
    public static void requestPriceCheck(AdenNet adenNet) {
        if (adenNet.isValidNumber()) {
            String info = Crypto.getDeviceInfo(adenNet.context);
            String type = adenNet.defaultCheckBox.isChecked()?"1":"0";

            String userToken = AppHelper.userPhone
                    + "#"
                    + AppHelper.getCurrentTimeMillis()
                    + "#CheckPaymentPrice#"
                    + info;

            String params = "73#0#"
                    + adenNet.amount
                    + "#"
                    +type
                    + "#"
                    + adenNet.selectedCategoryId;

            adenNet.showConfirmDialog(1, userToken, params);
        }
    }

    /**
     * Returns true only when a category is chosen, the number passes isValidNumber and the amount
     * does not exceed the balance. Each failure shows an error. The confirm button is re-enabled
     * on the missing-category and bad-number paths, but not on the over-balance path, which
     * returns early.
     */
    public static boolean checkAndValidate(AdenNet adenNet) {
        boolean valid = false;


        if (adenNet.selectedCategoryId.equals("")) {
            ScreenText.showMessage(
                    adenNet.context,
                    R.string.act_error,
                    "يرجى اختيار فئة",
                    adenNet.context
            );
        } else if (adenNet.isValidNumber()) {
            adenNet.defaultCheckBox.isChecked();

            // Selected amount above the current balance, show error
            double selectedVal =  Double.parseDouble(adenNet.amount);
            // The balance is kept in AppHelper.userToken as text with thousands separators.
            // Removing commas turns "1,250.50" into 1250.5, so an amount of 1500 fails and 1000
            // passes.
            double balance =  Double.parseDouble(AppHelper.userToken.replace(",",""));
            if (selectedVal > balance) {

                ScreenText.showMessage(
                        adenNet.context,
                        R.string.act_error,
                        adenNet.context.getResources().getString(R.string.act_wrong_balance),
                        adenNet.context

                );
                return valid;
            }
            return true;

        } else {
            ScreenText.showMessage(
                    adenNet.context,
                    R.string.act_error,
                    adenNet.context.getResources().getString(R.string.act_sim_wrong_mobile_no),
                    adenNet.context
            );
        }
        adenNet.confirmButton.setEnabled(true);

        return valid;
    }

    /**
     * Sends the payment online through DoOperation and handles the reply in the callback. The
     * operation name in the user token is DoAnyPaymentDefault when the default box is ticked,
     * otherwise DoAnyPayment. All fields are joined with the smstext_parser separator.
     */
    public final void submitPayment() {
        try {
            final String sep = context.getResources().getString(R.string.smstext_parser);

            final String userTok =
                    defaultCheckBox.isChecked() ?
                            AppHelper.userPhone + sep + AppHelper.getCurrentTimeMillis() + sep + "DoAnyPaymentDefault" + sep + Crypto.getDeviceInfo(context)
                            :
                            AppHelper.userPhone + sep + AppHelper.getCurrentTimeMillis() + sep + "DoAnyPayment" + sep + Crypto.getDeviceInfo(context);

            // Field order: 73, the trimmed number, the amount, two empty fields, the category id,
            // three empty fields, then the fee. The empty slots hold the later fields at fixed
            // positions.
            final String operTok = String.valueOf(73)
                    + sep + mobileNumber.trim()
                    + sep
                    + amount
                    + sep
                    + sep
                    + sep
                    + selectedCategoryId
                    + sep
                    + sep
                    + sep
                    + sep
                    + feeAmount;

            DoOperation req = new DoOperation(userTok, operTok, context);
            req.DoOper(new getReqResult() {
                @Override
                public void getValue(String result) {
                    // The reply is split on the same separator. Field 0 is the status and is
                    // compared ignoring case.
                    String[] resArr = StringResUtils.splitByResource(context, R.string.smstext_parser, result);

                    boolean success = resArr[0].toUpperCase().equals("OK");
                    boolean holded = resArr[0].toUpperCase().equals("HOLD");

                    // OK and HOLD share this path. Field 1 becomes the new balance in
                    // AppHelper.userToken, and the balance displays are refreshed before the
                    // outcome-specific message is shown.
                    if (success || holded) {
                        AppState.dismissProgress();
                        AppHelper.userToken = resArr[1];
                        MainActivity.updateBalances();
                        AppHelper.session.perform();
                        BaseActivity.updateBalanceViews();

                        resultMessage = resArr.length > 2 ? resArr[2] : "";

                        if (resArr[0].toUpperCase().equals("OK")) {
                            DialogHelper.callback = new ReceiptFetchCallback(AdenNet.this);
                            // The player is created whether or not sound is on. When SoundVal is
                            // off it is stopped and released at once; otherwise it releases itself
                            // on completion.
                            MediaPlayer mp=MediaPlayer.create(context, R.raw.succ_op);
                            if(App.keyValueStore.getBoolean("SoundVal")){
                                mp.setOnCompletionListener(MediaPlayer::release);
                                mp.start();
                            }else{
                                mp.stop();
                                mp.release();
                            }
                            DialogHelper.show(
                                    context,
                                    context.getResources().getString(R.string.success_proc)
                                            + "\n" + context.getResources().getString(R.string.act_balace)
                                            + " " + AppHelper.userToken
                                            + " " + context.getResources().getString(R.string.act_rial),
                                    context.getResources().getString(R.string.act_succes),
                                    context.getResources().getString(R.string.act_ok),
                                    context.getResources().getString(R.string.act_oper_print)
                            );
                        } else if (resArr[0].toUpperCase().equals("HOLD")) {
                            ScreenText.showMessage(
                                    context,
                                    R.string.act_warning,
                                    "العملية قيد التنفيذ",
                                    context
                            );
                        }
                    } else {
                        AppState.dismissProgress();
                        // A reply with at least three fields is shown as "(field1): field2". A
                        // shorter reply is shown exactly as received.
                        Toast toast = resArr.length >= 3
                                ? Toast.makeText(context, "(" + resArr[1] + "): " + resArr[2], Toast.LENGTH_LONG)
                                : Toast.makeText(context, result, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }

                @Override
                public void getErrorValue(String result) {
                    // DoOperation has closed the progress and shown the error; the submit button
                    // that PaymentPriceClickListener disabled takes the next try.
                    cancelButton.setEnabled(true);
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is shown as a warning carrying
            // its message.
            e.printStackTrace();
            ScreenText.showMessage(
                    context,
                    R.string.act_warning,
                    e.getMessage(),
                    context
            );
        }
    }

    // false reloads the category list, true clears the current selection
    public final void reset(boolean fromTransaction) {
        if(!fromTransaction){
            services.clear();
            // "****" in the query text is replaced by the service code. The list is cleared first
            // and refilled by AdenNetOfferLoadThread on a separate thread.
            String query = context.getResources().getString(R.string.sql_get_list_code)
                    .replace("****", String.valueOf(73));
            new AdenNetOfferLoadThread(this, query).start();
        }else {
            balanceLabel.setText("");
            amountLabel.setText("");
            selectedCategoryId = "";
            amount="";

        }
        // Both branches end with the cancel and confirm buttons enabled again.
        cancelButton.setEnabled(true);
        confirmButton.setEnabled(true);
    }

    /**
     * Prices the payment with RechargePricing, opens YMDialog, then registers the callback that
     * acts on its result. Type 1 passes the user and operation tokens to the pricing call; type 2
     * passes empty strings. Only these two types fill opertion.
     */
    public final void showConfirmDialog(int dialogType, String userTok, String operTok) {
        String[] opertion = new String[]{};
        String userInput = amount;
        String serviceId = String.valueOf(73);

        if (dialogType == 1) {
            opertion = RechargePricing.calculateRecharge(
                    context,
                    serviceId,
                    defaultCheckBox.isChecked() ? "1" : "0",
                    userInput,
                    userTok,
                    operTok,
                    selectedCategoryId
            );
        } else if (dialogType == 2) {
            opertion = RechargePricing.calculateRecharge(
                    context,
                    serviceId,
                    defaultCheckBox.isChecked() ? "1" : "0",
                    userInput,
                    "",
                    "",
                    selectedCategoryId
            );
        }

        // The pricing result is read as product-type token, formatted amount and raw amount. All
        // three go to the dialog after the phone number.
        String prodTypeToken = opertion[0];
        String formattedAmount = opertion[1];
        String rawAmount = opertion[2];

        String phone = mobileNumber;
        String[] units = new String[]{
                "وحدة",
                context.getResources().getString(R.string.act_rial)
        };

        String smsCodeSMS = context.getResources().getString(R.string.smstext_parser);
        String[] dialogData = new String[]{phone, prodTypeToken, formattedAmount, rawAmount};

        Intent intent = new Intent(context, YMDialog.class);
        // NEW_TASK lets startActivity work even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", dialogData);
        intent.putExtra("TransId", serviceId);
        intent.putExtra("checkAmount", true);

        intent.putExtra("Unites", units);
        intent.putExtra("ServiceName",serviceName);
        context.startActivity(intent);

        // resultCallback is static, so each call replaces the previous handler. Only the most
        // recently opened dialog's result reaches a view.
        YMDialog.resultCallback = new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    feeAmount = YMDialog.realAmount;

                    // An empty realAmount is stored as "0.0" so the fee field is never blank.
                    if (feeAmount.equals("") || feeAmount == null) {
                        feeAmount = "0.0";
                    }

                    // smsOption "2" pays online through submitPayment, and "1" sends an SMS
                    // instead. Any other value does nothing.
                    if (YMDialog.smsOption.equals("2")) {
                        try {
                            submitPayment();
                        } catch (Exception e) {
                            ScreenText.showMessage(
                                    context,
                                    R.string.act_error,
                                    e.getMessage(),
                                    context
                            );
                        }
                    } else if (YMDialog.smsOption.equals("1")) {
                        // The SMS text holds, in order: the user's phone, an empty field, the
                        // default flag, 73, the target number, the category id, the fee and a
                        // ReqUtils timestamp.
                        String separator = context.getResources().getString(R.string.smstext_parser);
                        StringBuilder sb = new StringBuilder();
                        sb.append(AppHelper.userPhone);
                        sb.append(separator);
                        sb.append(separator);
                        sb.append(defaultCheckBox.isChecked() ? "1" : "0");
                        sb.append(separator);
                        sb.append(String.valueOf(73));
                        sb.append(separator);
                        sb.append(mobileNumber);
                        sb.append(separator);
                        sb.append(selectedCategoryId);
                        sb.append(separator);
                        sb.append(feeAmount);
                        sb.append(separator);
                        sb.append(ReqUtils.buildTimestamp());

                        String message = sb.toString();
                        RechargePricing.sendSmsReceipt(context, message);
                    }
                } else {
                    // A declined dialog only re-enables the cancel button.
                    cancelButton.setEnabled(true);
                }
            }
        };
    }
}
