/*
 * A LinearLayout panel for paying an entered amount. payWithBalance checks amountText against the
 * user's balance, builds the separator-joined message and calls confirmPayment. confirmPayment
 * either asks for confirmation through an AlertDialog or goes straight to showPaymentDialog.
 * showPaymentDialog prices the request through RechargePricing, opens YMDialog and installs
 * PaySbaResultHandler. validator, defaultPayCheck, recycler and items are not assigned in this
 * class and must be set before these methods run; transId and helper are static and shared by
 * every instance.
 */
package com.solmevik.phone.app.mobile_payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.web.Crypto;

import java.util.ArrayList;

import app.handlers.NcDatabaseHelper;
import app.util.AppHelper;

import app.payment.listeners.RechargePricing;
import app.payment.listeners.OfferItem;
import app.payment.listeners.ConfirmDialogListener;
import app.payment.listeners.EmptyDialogListener;
import app.payment.listeners.PaySbaResultHandler;

public class BasePaySBA extends LinearLayout {
    public Context context;
    /**
     * Static and empty at start; it is passed as the service id to calculateRecharge and as the
     * TransId extra.
     */
    public static String transId = "";
    public static MainPaymentActivity.Host helper;
    public NcDatabaseHelper validator;
    public LinearLayout listLayout;
    public LinearLayout payLayout;
    public OffersAdapter listener;
    public String selectedId;
    public RecyclerView recycler;
    public Button submitButton;
    public String mobileNumber;
    public String serviceCode;
    public String accountNumber;
    public ArrayList<OfferItem> items;

    public String amountValue;
    public boolean confirmed;
    public String amountText;
    /**
     * "1" forces the confirmation prompt in confirmPayment; the constructor and reset both set
     * "0".
     */
    public String status;
    public String option;
    public String note;
    public CheckBox defaultPayCheck;
    public MainPaymentActivity activity;
    public boolean initialized;

    /**
     * Fixes string defaults so the equals checks in confirmPayment and payWithBalance don't meet
     * null.
     */
    public BasePaySBA(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.mobileNumber = "";
        this.accountNumber = "";
        this.amountValue = "0";
        this.confirmed = false;
        this.status = "0";
        this.option = "0";
        this.context = ctx;
        addView(LayoutInflater.from(getContext()).inflate(R.layout.activity_base_pay, null));
    }

    /**
     * The prompt can't be cancelled by back or by touching outside it. "Yes" hands code and
     * message to ConfirmDialogListener, and "No" uses EmptyDialogListener.
     */
    public final void confirmPayment(String code, String message) {
        // ask again when the payment was flagged or already made today
        if (status.equals("1") || !validator.getDailyAmount(mobileNumber, "1").equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                    R.style.AlertDialogPrivate), 0);
            builder.setTitle((CharSequence) context.getResources().getString(R.string.act_important_warning));
            builder.setMessage((CharSequence) ((context.getResources().getString(R.string.lyt_doublcate_alert) + context.getResources().getString(R.string.act_qMark)))).setPositiveButton(context.getResources().getString(R.string.act_yes), new ConfirmDialogListener(this, code, message)).setNegativeButton(context.getResources().getString(R.string.act_no), new EmptyDialogListener());
            builder.create();
            builder.setCancelable(false);
            builder.show();
        } else {
            showPaymentDialog(code, message);
        }
    }

    /**
     * Example: amountText "500" with token "1,200" leaves 700, so the payment proceeds. With token
     * "300" it leaves -200, giving the wrong-balance dialog under the fail title. An empty or
     * blank amount gives the wrong-amount dialog under the warning title. A non-numeric amount
     * throws outside the try.
     */
    public static void payWithBalance(BasePaySBA view, String code)
    {
        String amountText = view.amountText;
        int titleId;
        Context ctx;
        String message;
        Resources resources;
        if (!amountText.isEmpty() && !amountText.trim().equals("")) {
            double price = Double.parseDouble(amountText) * 1.0;
            double remaining = Double.parseDouble(AppHelper.userToken.replace(",", "")) - price;
            // The fail title is chosen before the balance test, so the insufficient-balance path
            // keeps it.
            titleId = R.string.act_fail;
            if (!(remaining < 0.0)) {
                try {
                    String separator = view.context.getResources().getString(R.string.smstext_parser);
                    Crypto.getDeviceInfo(view.context);
                    // The message carries the entered amountText. An empty account is sent as "0",
                    // and a single space fills the empty field.
                    view.confirmPayment(AppHelper.userPhone + separator + System.currentTimeMillis() + separator + "CheckPaymentPrice" + separator + Crypto.getDeviceInfo(view.context),
                            new StringBuilder().append(code).append(separator).append(view.mobileNumber).append(separator).append(amountText)
                            .append(separator).append(view.defaultPayCheck.isChecked() ? "1" : "0").append(separator).append(" ")
                            .append(separator).append(!view.accountNumber.equals("") ? view.accountNumber : "0").toString());
                    // Returning here skips the shared dialog at the end, which is only for the
                    // error paths.
                    return;
                }
                catch(Exception e) {
                    String failMessage = view.context.getResources().getString(R.string.act_sendsmsfail);
                    aavax.xml.stream.ScreenText.showMessage(view.context, R.string.act_fail, failMessage, view.context);
                    Toast.makeText(view.context, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    return;
                }
            }
            // Reached only when the remaining balance would fall below zero.
            ctx = view.context;
            message = ctx.getResources().getString(R.string.act_wrong_balance);
            resources = view.context.getResources();
        } else {
            ctx = view.context;
            message = ctx.getResources().getString(R.string.act_wrong_amount);
            resources = view.context.getResources();
            titleId = R.string.act_warning;
        }
        AppHelper.showAccessDeniedDialog(message, resources.getString(titleId), ctx);
    }

    /**
     * amountValue takes the entered amountText before pricing. Unlike BaseOfferSBF, the amount
     * goes in the fourth argument and serviceCode in the last.
     */
    public final void showPaymentDialog(String code, String message){
        String checkCode = this.serviceCode;
        this.amountValue = this.amountText;
        RechargePricing.multiplierEnabled = false;
        String result[] = RechargePricing.calculateRecharge(this.context,transId,defaultPayCheck.isChecked()?"1":"0", this.amountValue ,code,message,checkCode);
        String phone = this.mobileNumber;
        String amount = result[0];
        String title = result[1];
        String subtitle = result[2];

        String data[] = {phone, amount, title, subtitle};
        String units[] = {"وحدة", this.context.getResources().getString(R.string.act_rial)};
        Intent intent = new Intent(this.context, YMDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", data);
        intent.putExtra("checkAmount", true);
        intent.putExtra("TransId", transId);
        intent.putExtra("Unites", units);
        intent.putExtra("ServiceName", "رصيد جنوب");
        intent.putExtra("bysms", true);

        this.context.startActivity(intent);

        // Set the result callback
        YMDialog.resultCallback = new PaySbaResultHandler(this);
    }

    /**
     * accountNumber becomes "0" here but "" in the constructor; payWithBalance sends "0" in both
     * cases. recycler and items must already be set.
     */
    public final void reset() {
        this.mobileNumber = "";
        this.accountNumber = "0";
        this.amountValue = "0";
        this.note = "";
        this.status = "0";
        this.defaultPayCheck.setChecked(false);
        this.selectedId = "";

        this.recycler.removeAllViews();
        this.items.clear();

        recycler.startLayoutAnimation();
    }

    /**
     * Only delegates to LinearLayout, so a configuration change leaves all fields as they are.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
