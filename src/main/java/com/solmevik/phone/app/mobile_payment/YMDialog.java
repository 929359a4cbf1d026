/*
 * Builds the payment dialog activity from its intent extras, wires up its controls and keeps
 * shared payment state in static fields that the helper classes in this package read. onCreate
 * binds the views, reads extras and settings, sets visibility and label texts, then installs
 * listeners. The cost field's key listener leads to delayed price calculations, while the loan and
 * subscription checks recalculate or reset the amounts directly. The continue and exit buttons
 * finish the activity and report to resultCallback. The message-parts array fills the phone, cost,
 * result, offer and extra fields last, after every listener is in place.
 */
package com.solmevik.phone.app.mobile_payment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solmevik.phone.app.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.callbacks.ResultCallback;
import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.util.AppHelper;

import app.payment.listeners.RechargePricing;

/**
 * Instance fields hold the views and per-dialog values. Static fields carry choices out to
 * ContinueClickListener, AmountCalcThread and whatever reads them after the activity finishes.
 */
public class YMDialog extends Activity{
    /**
     * Assigned in onCreate from AppState.prefs. AmountCalcThread reads it through this static, so
     * it has a value only after a dialog has been created.
     */
    public static NcDatabaseHelper settings;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView
                (
                        com.solmevik.phone.app.R.layout.activity_ym_dialog);

        settings = AppState.prefs;

        costEdit =  (EditText)findViewById(com.solmevik.phone.app.R.id.txt_costt);

        titleText = (TextView) findViewById(com.solmevik.phone.app.R.id.d_title);
        phoneText = (TextView) findViewById(com.solmevik.phone.app.R.id.txt_phonenum);
        offerText = (TextView) findViewById(com.solmevik.phone.app.R.id.txt_offer);
        extraText = (TextView) findViewById(com.solmevik.phone.app.R.id.txt_extra);
        costLabel = (TextView) findViewById(com.solmevik.phone.app.R.id.cost);
        amountLabel = (TextView) findViewById(com.solmevik.phone.app.R.id.am);
        LinearLayout payTypLayout = (LinearLayout) findViewById(com.solmevik.phone.app.R.id.pay_typ_lay);

        AppState.prefs.getServiceMinimumParam("MiniLedgerEnabled", "0");

        realCostEdit = (EditText)findViewById(com.solmevik.phone.app.R.id.txt_realcost);
        extraLayout = (LinearLayout) findViewById(com.solmevik.phone.app.R.id.lyt_extra);
        categoryLayout = (LinearLayout) findViewById(com.solmevik.phone.app.R.id.CatName);
        smsLayout = (LinearLayout) findViewById(com.solmevik.phone.app.R.id.sms_check);
        payTypeLayout = (LinearLayout) findViewById(com.solmevik.phone.app.R.id.pay_type);
        phoneLayout = (LinearLayout) findViewById(com.solmevik.phone.app.R.id.phon_Layout);
        amountLayout = (LinearLayout) findViewById(com.solmevik.phone.app.R.id.amountlyt);
        smsCheck = (CheckBox) findViewById(com.solmevik.phone.app.R.id.chk_pay_sms);
        loanCheck = (CheckBox) findViewById(com.solmevik.phone.app.R.id.chk_Loan);
        cardText = (TextView)findViewById(com.solmevik.phone.app.R.id.card_num);
        counterLayout  = (LinearLayout) findViewById(com.solmevik.phone.app.R.id.counterlyt);
        increaseButton = (ImageView) findViewById(com.solmevik.phone.app.R.id.increase_numBtn);
        decreaseButton = (ImageView) findViewById(com.solmevik.phone.app.R.id.decrease_numBtn);
        payGroup = (RadioGroup) findViewById(com.solmevik.phone.app.R.id.rdoGropPay);
        smsServiceRadio = (RadioButton) findViewById(com.solmevik.phone.app.R.id.withSmsServ);
        subCheck = (CheckBox) findViewById(com.solmevik.phone.app.R.id.chk_PaySub);
        // serviceType changes here only when the SMS-service radio starts out checked. Otherwise
        // the static keeps whatever an earlier dialog or PayServiceChangeListener left in it.
        if (smsServiceRadio.isChecked()) {
           serviceType =  "1";
        }
        amountText = (TextView) findViewById(com.solmevik.phone.app.R.id.amount_val);
        Bundle extras = getIntent().getExtras();
        extras.getString("Unites");
        serviceName = extras.getString("ServiceName");
        messageParts = extras.getStringArray("message");
        boolean checkValue = extras.getBoolean("checkvalue");
        boolean bySms = extras.getBoolean("bysms", false);
         boolean WithNumber = extras.getBoolean("WithNumber", true);
        boolean checkAmount = extras.getBoolean("checkAmount");
        final String transactionId = extras.getString("TransId");
        final String isDefault = extras.getString("isDefault");
        final String userToken = extras.getString("UserTok");
        final String operToken = extras.getString("operTok");
        final String categoryId = extras.getString("CatID");
        // "IsLoan" and "isLoan" are separate keys. The first decides whether the loan and
        // subscription checks appear and whether checking loan adds loanAmount; the second only
        // sets the loan check's starting state.
        final boolean isLoan = extras.getBoolean("IsLoan");
        boolean isLoaned = extras.getBoolean("isLoan", false);
        extras.getString("Firstval");
        // A missing realAmount puts a single space in realCostEdit, which ContinueClickListener
        // trims to an empty string.
        String realAmount = extras.getString("realAmount", " ");
        boolean networkIsConnected = extras.getBoolean("NetworkIsConnected", false);
        boolean isCardVisible = extras.getBoolean("CardCount", false);
        boolean smsCheckBox = extras.getBoolean("Usingsms", false);
        // The SMS check's starting state comes from the "Usingsms" extra, and
        // ContinueClickListener turns it into smsOption.
        smsCheck.setChecked(smsCheckBox);
        accountName = (AutoCompleteTextView) findViewById(com.solmevik.phone.app.R.id.account_name);
        loanRadio = (RadioButton) findViewById(com.solmevik.phone.app.R.id.rdolent);
        payTypeGroup = (RadioGroup) findViewById(com.solmevik.phone.app.R.id.rdo_pay_type);
        // Suggestions start after one typed character.
        this.accountName.setThreshold(1);
        try {
            ArrayList<String> mainList = new ArrayList<String>();
            // Only non-null, non-empty keys of accountNames go into the list.
            Iterator<Map.Entry<String, Object>> iterator = this.accountNames.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> inner = iterator.next();
                if (inner.getKey() != null) {
                    if (!inner.getKey().equals("")) {
                        mainList.add(inner.getKey());
                    }
                }
            }
            this.accountName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the account name resets operationId, so the next lent transaction
                    // in PaymentCallback creates a new account instead of reusing the last one.
                    if(s.length() == 0 || s.toString().equals("")){
                        operationId = "";
                    }
                }
            });
        }catch (Exception ex){

        }
        this.payTypeGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // The lent choice shows and focuses the account-name field, the pay choice
                        // hides it, and any other id changes nothing.
                        switch (i){
                            case com.solmevik.phone.app.R.id.rdolent:
                                accountName.setVisibility(View.VISIBLE);
                                accountName.requestFocus();
                                break;
                            case com.solmevik.phone.app.R.id.rdopay:
                                accountName.setVisibility(View.GONE);
                                break;
                            default:
                                return;
                        }
                    }
                });
        payGroup.setOnCheckedChangeListener(new PayServiceChangeListener());
        this.realCostEdit.setText(realAmount);



        // The phone row is shown unless the "WithNumber" extra is explicitly false; it defaults to
        // true.
        if(!WithNumber){
            phoneLayout.setVisibility(View.GONE);
        }else
        {
            phoneLayout.setVisibility(View.VISIBLE);
        }
        // The setting is parsed as a double, so its default "122" gives 122.0. Because loanAmount
        // is static, this also replaces the value seen by any other dialog.
        loanAmount = Double.parseDouble(settings.getServiceMinimumParam("PrepaidLoanAmount", "122"));
        String userPricingPlanOption = settings.getServiceMinimumParam("UserPricingPlanOption", "2");
        // With no amount info for the transaction, the plan falls back to "1". Otherwise element 1
        // of the info is the plan that AmountCalcThread compares with "1".
        String[] transInfo = settings.getTransactionAmountInfo(transactionId);
        if(transInfo == null || transInfo.length == 0){
            pricingPlan = "1";
        }else{
            pricingPlan = transInfo[1];
        }
        // The two label texts swap places: option "1" for a user without the special plan gets one
        // order, and every other case gets the reverse.
        if ((userPricingPlanOption.equals("1")) && (!RechargePricing.isSpecialPlanUser))
        {
            costLabel.setText("المبلغ :");
            amountLabel.setText("التكلفة :");
        }
        else
        {
            costLabel.setText("التكلفة :");
            amountLabel.setText("المبلغ :");
        }
        // These three flags only ever show their rows here; hiding happens solely in the all-false
        // branch below.
        if(networkIsConnected){
            payTypeLayout.setVisibility(View.VISIBLE);
        }
        if(bySms){
            smsLayout.setVisibility(View.VISIBLE);
        }

        if(isCardVisible){
            counterLayout.setVisibility(View.VISIBLE);
        }
        // When isLoan is set, both checks are shown. Otherwise the five controls are hidden only
        // if the card, SMS and network flags are also all false. With any of those true, the
        // controls not shown above keep their layout's visibility.
        if(isLoan){

            subCheck.setVisibility(View.VISIBLE);
            loanCheck.setVisibility(View.VISIBLE);
        }else{
            if(!isLoan && !isCardVisible && !bySms && !networkIsConnected){
                smsLayout.setVisibility(View.GONE);
                loanCheck.setVisibility(View.GONE);
                counterLayout.setVisibility(View.GONE);
                payTypeLayout.setVisibility(View.GONE);
                subCheck.setVisibility(View.GONE);
            }
        }
        // The loan check starts checked only when the "isLoan" extra is true.
        if(isLoaned){
            loanCheck.setChecked(true);
        }else{
            loanCheck.setChecked(false);
        }
        // A true checkAmount hides the amount row; checkValue below does the same for the category
        // row.
        if(checkAmount){
            this.amountLayout.setVisibility(View.GONE);
        }else{
        this.amountLayout.setVisibility(View.VISIBLE);
        }

        if(checkValue){
            categoryLayout.setVisibility(View.GONE);
        }
        else{
            categoryLayout.setVisibility(View.VISIBLE);
        }

        titleText.setText(serviceName);

        // Quantity is capped at 10: pressing at 10 first gives 11, then both counters reset to 10
        // and cardText shows "10". ContinueClickListener later reads cardText into cardNumber.
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quantity = quantity + 1;
                displayedQuantity = quantity;
                if (quantity >= 10) {
                    quantity = 10;
                    displayedQuantity = 10;
                }
                cardText.setText(String.valueOf(displayedQuantity));
            }
        });

        // The floor is 1: pressing at 1 gives 0, which is reset to 1.
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quantity = quantity - 1;
                displayedQuantity = quantity;
                if(quantity <= 0){
                    quantity = 1;
                    displayedQuantity = 1;
                }
                cardText.setText(String.valueOf(displayedQuantity));
            }
        });
        // The key listener attaches the text watcher only on the first key event, so the cost set
        // from messageParts further down starts no calculation.
        costEdit.setOnKeyListener(new AmountKeyListener(this,  transactionId,  isDefault, userToken, operToken, categoryId));
        this.exitButton = (Button)findViewById(com.solmevik.phone.app.R.id.btn_exit);
        this.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button is disabled before finishing so a second tap cannot report twice. The
                // callback then receives false.
                exitButton.setEnabled(false);
                finish();
                AppHelper.hideKeyboard(null);
                if (resultCallback != null) {
                    resultCallback.onResult(false);
                }
            }
        });
        loanCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Checking adds loanAmount to the cost only when isLoan is set. With cost "100"
                // and loanAmount 122.0, totalAmount becomes 222.0, addPrepaidLoan is set before
                // calculateRecharge, and costEdit shows "222.0". Writing costEdit also fires the
                // text watcher if it is attached, so a delayed AmountCalcThread recomputes from
                // the new value.
                if (YMDialog.this.loanCheck.isChecked()) {
                    if (isLoan) {
                        YMDialog.this.totalAmount = Double.valueOf(Double.parseDouble(YMDialog.this.costEdit.getText().toString()) + loanAmount);
                        RechargePricing.addPrepaidLoan = true;
                        YMDialog.this.lastResult = RechargePricing.calculateRecharge(BaseActivity.currentActivity, transactionId, String.valueOf(isDefault), String.valueOf(YMDialog.this.totalAmount), userToken, operToken, categoryId);
                        YMDialog.this.resultText = YMDialog.this.lastResult[1];
                        YMDialog.this.amountText.setText(String.valueOf(YMDialog.this.resultText));
                        YMDialog.this.costEdit.setText(String.valueOf(YMDialog.this.totalAmount));
                    }
                } else {
                    // Unchecking subtracts loanAmount whatever isLoan is, clears addPrepaidLoan
                    // and recalculates the same way. Parsing "222.0" back gives 100.0.
                    YMDialog.this.totalAmount = Double.valueOf(Double.parseDouble(YMDialog.this.costEdit.getText().toString()) - loanAmount);
                    RechargePricing.addPrepaidLoan = false;
                    YMDialog.this.lastResult = RechargePricing.calculateRecharge(BaseActivity.currentActivity, transactionId, String.valueOf(isDefault), String.valueOf(YMDialog.this.totalAmount), userToken, operToken, categoryId);
                    YMDialog.this.resultText = YMDialog.this.lastResult[1];
                    YMDialog.this.amountText.setText(String.valueOf(YMDialog.this.resultText));
                    YMDialog.this.costEdit.setText(YMDialog.this.totalAmount.toString());
                }
            }
        });
        subCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Checking zeroes both amounts. Unchecking restores costText and amountValue2, the
                // cost and result that messageParts supplied, so any edits made in between are
                // lost.
                if (YMDialog.this.subCheck.isChecked()) {
                    subscriptionChecked = true;
                    YMDialog.this.costEdit.setText("0.0");
                    YMDialog.this.amountText.setText("0.0");
                } else {
                    subscriptionChecked = false;
                    YMDialog.this.costEdit.setText(YMDialog.this.costText);
                    YMDialog.this.amountText.setText(YMDialog.this.amountValue2);
                }
            }
        });
        this.continueButton = (Button)findViewById(com.solmevik.phone.app.R.id.btn_cont);
        // The continue listener copies this dialog's fields into statics and finishes the
        // activity; see ContinueClickListener.
        this.continueButton.setOnClickListener(new ContinueClickListener(this));
        // Parts map by index: 0 is the phone, 1 the cost, 2 the result amount and 3 the offer.
        // Index 4, the extra, is used only when there are more than four parts, which also shows
        // the extra row; indices above 4 are ignored.
        if (messageParts != null) {
            try {
                if (messageParts.length > 0) {
                    if (messageParts.length > 4) {
                        this.extraLayout.setVisibility(View.VISIBLE);
                        for (int j = 0; j < messageParts.length; j++)
                            switch (j) {
                                default:
                                    break;
                                case 0:
                                    this.phoneText.setText(messageParts[j]);
                                    break;
                                case 1:
                                    // The cost is also saved in costText, and the result in
                                    // amountValue2 below, for the subscription check to restore.
                                    this.costText = String.valueOf(messageParts[j]);
                                    this.costEdit.setText(messageParts[j]);
                                    break;
                                case 2:
                                    this.amountValue2 = String.valueOf(messageParts[j]);
                                    this.amountText.setText(messageParts[j]);
                                    break;
                                case 3:
                                    this.offerText.setText(messageParts[j]);
                                    break;
                                case 4:
                                    this.extraText.setText(messageParts[j]);
                                    break;
                            }
                    } else {
                        // With four or fewer parts, index 4 cannot occur, so the extra row keeps
                        // its layout's visibility.
                        for (int j = 0; j < messageParts.length; j++)
                            switch (j) {
                                default:
                                    break;
                                case 0:
                                    this.phoneText.setText(String.valueOf(messageParts[j]));
                                    break;
                                case 1:
                                    this.costText = String.valueOf(messageParts[j]);
                                    this.costEdit.setText(String.valueOf(messageParts[j]));
                                    break;
                                case 2:
                                    this.amountValue2 = String.valueOf(messageParts[j]);
                                    this.amountText.setText(String.valueOf(messageParts[j]));
                                    break;
                                case 3:
                                    this.offerText.setText(String.valueOf(messageParts[j]));
                                    break;
                            }
                    }
                }
            } catch (Exception ex) {
                Log.v("Exceptionnnn", ex.getMessage());
            }
        }
    }

    public YMDialog() {
        new ArrayList<>();
    }


    /**
     * Empty until PaymentCallback creates an account. It then holds that account's id until the
     * account-name field is emptied.
     */
    public String operationId = "";
    public AutoCompleteTextView accountName;

    public RadioButton loanRadio;
    public RadioGroup payTypeGroup;
    /**
     * Keys are account names; onCreate collects only the non-empty ones.
     */
    public final HashMap<String, Object> accountNames = new HashMap<String, Object>();

    public TextView phoneText;
    public TextView offerText;
    public TextView amountText;
    /**
     * The result text from message part 2, restored when the subscription check is cleared.
     */
    public String amountValue2 = "";
    /**
     * Set by ContinueClickListener from the cost field.
     */
    public static String amountValue;
    public TextView titleText;
    public TextView extraText;

    public TextView cardText;
    public ImageView increaseButton;
    public Button exitButton;
    public Button continueButton;

    public LinearLayout smsLayout;
    public LinearLayout phoneLayout;
    public LinearLayout counterLayout;
    public LinearLayout categoryLayout;
    public LinearLayout extraLayout;
    public LinearLayout amountLayout;

    public TextView costLabel;
    public TextView amountLabel;
    public ImageView decreaseButton;
    public CheckBox smsCheck;
    public CheckBox loanCheck;
    public CheckBox subCheck;
    public RadioGroup payGroup;
    public RadioButton smsServiceRadio;
    /**
     * Kept between 1 and 10 by the increase and decrease buttons.
     */
    public int quantity = 1;
    public EditText costEdit;
    public String costText = "";
    public EditText realCostEdit;
    /**
     * Set at continue to "1" when the SMS check is ticked, and to "2" otherwise.
     */
    public static String smsOption = "2";
    /**
     * Tracks the subscription check. It is static, so the last dialog's choice remains after the
     * activity closes.
     */
    public static boolean subscriptionChecked = false;
    /**
     * Either "1" or "2", written by onCreate and PayServiceChangeListener.
     */
    public static String serviceType = "1";
    public static String cardNumber;
    public static String realAmount;
    /**
     * Static so AmountCalcThread can read it; each onCreate sets it again.
     */
    public static String pricingPlan;
    public static String[] messageParts;
    public String serviceName = "";
    public LinearLayout payTypeLayout;
    /**
     * Mirrors quantity after each button press. It is static, so the value is shared across dialog
     * instances.
     */
    public static  int displayedQuantity = 0;
    /**
     * Written by AmountCalcThread off the UI thread and by the loan handler, then shown in
     * amountText.
     */
    public String resultText;
    /**
     * Used until onCreate replaces it from the PrepaidLoanAmount setting.
     */
    public static double loanAmount = 122.0;
    /**
     * The array returned by RechargePricing.calculateRecharge. Element 0 is read as an error code
     * and element 1 as the text to display.
     */
    public String[] lastResult;
    /**
     * A boxed Double, because the loan handler stores Double.valueOf results and calls toString on
     * it.
     */
    public Double totalAmount  = 0.0;

    /**
     * Receives true from the continue button and false from exit; a null callback is skipped.
     */
    public static ResultCallback resultCallback;
}
