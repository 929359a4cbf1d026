/*
 * A LinearLayout that runs one payment screen. setup() wires its fields, buttons and offer list
 * for mode "1", where the user types an amount, or mode "2", where the user picks an offer that
 * background loaders fill in. The pay button goes through checkAndPay, then checkDuplicate, then
 * launchConfirm. That starts the YMDialog activity, and its static ResultCallback either sends a
 * DoOperation request or sends a '#'-joined SMS receipt through RechargePricing. State is shared
 * through public fields such as billAmount, selectedId, payAmount, fee, commission and
 * duplicateFlag, and helper listeners receive the view itself. setup() must run before the other
 * instance methods because it assigns the views and the account helper they use.
 */
package com.solmevik.phone.app.mobile_payment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FieldText;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;
import com.google.android.material.textfield.TextInputLayout;

import aavax.xml.stream.ScreenText;

import app.handlers.AppState;
import handlers.DateHelper;
import app.handlers.NcDatabaseHelper;
import app.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.ResultCallback;

import org.json.JSONObject;

import app.payment.listeners.CategoryGroup;
import app.payment.listeners.CategoryLoadThread;
import app.payment.listeners.CategoryLoader;
import app.payment.listeners.ConfirmDialogClick;
import app.payment.listeners.DialogOkClick;
import app.payment.listeners.GeneralPaymentResultListener;
import app.payment.listeners.OfferItem;
import app.payment.listeners.GeneralPaymentQueryHandler;
import app.payment.listeners.PhoneSmsRunnable;
import app.payment.listeners.RechargePricing;
import groups.GroupFactory;

public class GeneralPayment extends LinearLayout {

    public static final int ZERO = 0;
    public TextView queryInfo;
    public LinearLayout onlineLayout;
    public LinearLayout amountLayout;
    public LinearLayout tableLayout;
    public LinearLayout threeBoxLayout;
    public RecyclerView offerRecycler;
    public Context context;
    public OffersAdapter offerAdapter;
    /**
     * Price of the chosen offer with commas stripped, set in onItemClick. In mode "2" it is the
     * amount that checkAndPay validates and the request path pays.
     */
    public String billAmount;
    /**
     * Code of the chosen offer, sent as the category id in mode "2".
     */
    public String selectedId;
    /**
     * Chosen offer's price as listed, commas kept. In mode "2" the SMS receipt path pays this
     * value.
     */
    public String selectedAmount;
    public String phoneNumber = "";
    public String serviceName = "";
    public NcDatabaseHelper account;
    public EditText amountField;
    public EditText netAmountField;
    public Button payButton, smsPayButton,queryButton;
    /**
     * An empty fee is sent as "0" everywhere it is used; reset() sets it to "0".
     */
    public String fee = "", providerCode = "", categoryId;
    /**
     * Amount being paid. launchConfirm reassigns it, and so does its callback, from the dialog's
     * amount or from the offer fields.
     */
    public String payAmount = "0";
    /**
     * isLoading gates the start of a PhoneSmsRunnable in setup(). The query button clears it
     * before checking.
     */
    public boolean initialized = false, isLoading;
    public ArrayList<OfferItem> offers;
    public CheckBox defaultCheckBox;
    /**
     * duplicateFlag "1" makes checkDuplicate always ask before paying. commission is filled from
     * YMDialog.realAmount, with "0.0" used when that is blank.
     */
    public String duplicateFlag = "0", commission = "0";
    /**
     * Raw list of CategoryGroup objects from getGroup(); onItemClick casts its entries back.
     */
    public ArrayList groups;
    public TextWatcher amountWatcher, netAmountWatcher;
    /**
     * Shared by both amount watchers so the setText one watcher makes does not run the other's
     * calculation in return.
     */
    public boolean watcherBusy = false;
    /**
     * Tells onItemClick whether position indexes the flat offers list or the items of
     * groups.get(groupPosition).
     */
    public boolean grouped = false;

    /**
     * Builds the category groups with GroupFactory(1) for the current serviceName and
     * providerCode. It also stores them in groups so the grouped click branch can index them, so
     * it needs setup() to have set both names first.
     */
    private List<CategoryGroup> getGroup() {


        return groups = new GroupFactory(1).build(serviceName, providerCode);

    }

    /**
     * Inflates activity_general_pay with a null parent, so the XML root's own layout params are
     * not applied. Child views are looked up later, in setup().
     */
    public GeneralPayment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view;
        view = LayoutInflater.from(getContext()).inflate(R.layout.activity_general_pay, null);
        addView(view);


    }


    /**
     * status 1 is the pay-button path, where accountId and customerId carry the request header and
     * body. status 2 is the SMS path with empty tokens. Mode "1" pays the typed amount with a
     * blank category; other modes pay billAmount under selectedId.
     */
    public final void launchConfirm(final int status, final String accountId, final String customerId, final String mainServiceCode, final String mode) {
        // status must be 1 or 2; otherwise services stays empty and reading services[0] below
        // throws ArrayIndexOutOfBoundsException.
        String services[] = new String[0];
        if (mode.equals("1")) {
            payAmount = amountField.getText().toString();
            categoryId = "";
        } else {
            categoryId = selectedId;
            payAmount = billAmount;
        }
        // RechargePricing's options are static and shared. The net-amount watcher sets
        // pricingPlanOption to "1", so resetting it here stops that choice from carrying into the
        // confirmation price.
        RechargePricing.pricingPlanOption = "2";
        RechargePricing.multiplierEnabled = false;
        RechargePricing.specialPricingEnabled = false;

        if (status == 1) {
            services = RechargePricing.calculateRecharge(context, mainServiceCode, (defaultCheckBox.isChecked()) ? "1" : "0", payAmount, accountId, customerId, categoryId);
        } else if (status == 2) {
            services = RechargePricing.calculateRecharge(context, mainServiceCode, (defaultCheckBox.isChecked()) ? "1" : "0", payAmount, "", "", categoryId);
        }
        // calculateRecharge must return at least three entries. Entry 0 goes out as the
        // verification code, entry 1 as the resulting amount, and entry 2 as a flag string shown
        // only outside mode "1".
        final String verificationCode = services[0];
        String resultAmount = services[1];
        String flagString = services[2];
        String messageParamsArr[];
        if (mode.equals("1")) {
            messageParamsArr = new String[]{phoneNumber, verificationCode, resultAmount, ""};
        } else {
            messageParamsArr = new String[]{phoneNumber, verificationCode, resultAmount, flagString};
        }

        // The second unit label comes from the act_rial resource; both labels go to the dialog as
        // "Unites".
        String[] unit = new String[]{"وحدة", context.getResources().getString(R.string.act_rial)};

        Intent confirmActivity = new Intent(context, YMDialog.class);
        // The flag is needed because context may not be an Activity, and starting an activity from
        // a non-Activity context requires a new task.
        confirmActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        confirmActivity.putExtra("message", messageParamsArr);
        confirmActivity.putExtra("Unites", unit);
        confirmActivity.putExtra("ServiceName", this.serviceName);
        confirmActivity.putExtra("checkAmount", true);
        confirmActivity.putExtra("TransId", mainServiceCode);
        confirmActivity.putExtra("isDefault", defaultCheckBox.isChecked() ? "1" : "0");
        confirmActivity.putExtra("UserTok", accountId);
        confirmActivity.putExtra("operTok", customerId);
        confirmActivity.putExtra("CatID", categoryId);
        confirmActivity.putExtra("bysms", true);

        // Only the SMS path tells the dialog it is using SMS.
        if (status == 2) {
            confirmActivity.putExtra("Usingsms", true);
        }

        // A later putExtra with the same key replaces the earlier one, so in mode "1" the dialog
        // gets checkAmount false together with checkvalue true.
        if (mode.equals("1")) {
            confirmActivity.putExtra("checkvalue", true);
            confirmActivity.putExtra("checkAmount", false);
        }

        context.startActivity(confirmActivity);
        // startActivity only queues the launch, so this static callback is set before the dialog
        // can run. Because it is static, a later launchConfirm replaces the callback of an earlier
        // one.
        YMDialog.resultCallback = new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {

                    // commission is taken from the dialog's result and normalised to "0.0" when
                    // blank, so the request body always carries a value.
                    commission = YMDialog.realAmount;
                    if (commission == null || commission.equals(""))
                        commission = "0.0";
                    // Dialog option "2" on the pay-button path sends the request. Option "1", or
                    // any SMS-path call, builds an SMS receipt. So status 2 with option "2" still
                    // ends in the second branch.
                    if (YMDialog.smsOption.equals("2") && status == 1) {
                        if (mode.equals("1")) {
                            payAmount = YMDialog.amountValue;
                        } else {
                            payAmount = billAmount;
                        }

                        // Both buttons stay disabled and a progress indicator shows while the
                        // request runs; GeneralPaymentResultListener gets the outcome.
                        setButtonsEnabled(false);
                        AppState.showProgress(context);
                        DoOperation doOperation;
                        String header;
                        try {

                            String seperator = context.getResources().getString(R.string.smstext_parser);
                            // Checking the default box switches the command to the "Default"
                            // variant.
                            String PayCommand = defaultCheckBox.isChecked() ? "DoAnyPaymentDefault" : "DoAnyPayment";
                            // This local shadows the categoryId field. In mode "1" it carries
                            // payAmount, in mode "2" selectedId, and it is empty otherwise.
                            String categoryId = mode.equals("1") ? payAmount : (mode.equals("2") ? selectedId : "");
                            // Header fields are joined by the smstext_parser resource: user phone,
                            // current millis, command, device info.
                            header = AppHelper.userPhone + seperator + System.currentTimeMillis() + seperator + PayCommand + seperator + Crypto.getDeviceInfo(context);
                            // This is a positional, separator-joined record, so the field order is
                            // the format. The order is service, phone, amount, "0", category, fee
                            // (empty becomes "0"), two empty fields, commission.
                            String bodyText = mainServiceCode + seperator + phoneNumber + seperator + payAmount + seperator + "0" + seperator + categoryId + seperator + (!fee.equals("") ? fee : "0") + seperator + "" + seperator + "" + seperator + commission;
                            doOperation = new DoOperation(header, bodyText, context);
                            // The listener is given this view so it can act on the view's fields
                            // and buttons.
                            doOperation.DoOper(new GeneralPaymentResultListener(GeneralPayment.this));

                        } catch (Exception e) {
                            e.printStackTrace();
                            String exceptionMessage = e.getMessage();
                            // Any failure while building or sending the request is shown as a
                            // warning with the exception message.
                            ScreenText.showMessage(context, R.string.act_warning, exceptionMessage, context);
                        }
                    } else if (YMDialog.smsOption.equals("1") || status == 2) {
                        // Mode "1" pays what the dialog returned; mode "2" pays the listed price,
                        // not the comma-stripped billAmount.
                        if (mode.equals("1")) {
                            payAmount = YMDialog.amountValue;
                        } else {
                            payAmount = selectedAmount;
                        }

                        // The two appendAll helpers add the leading parts. The phone, amount, fee
                        // (empty becomes "0"), commission and current date-time follow, with '#'
                        // between them.
                        StringBuilder setupPayment = new StringBuilder();
                        ScreenText.appendAll(setupPayment, AppHelper.userPhone, "#", "#");
                        FieldText.appendAll(setupPayment, defaultCheckBox.isChecked() ? "1" : "0", "#", mainServiceCode, "#");
                        String receipt = setupPayment.append(phoneNumber).append("#").append(payAmount).append("#")
                                .append(!fee.equals("") ? fee : "0").append("#").append(commission)
                                .append("#").append(DateHelper.getCurrentDateTime()).toString();
                        RechargePricing.sendSmsReceipt(context, receipt);
                        // The SMS button disabled itself before launchConfirm(2, ...), so it is
                        // turned back on once the receipt is handed off.
                        smsPayButton.setEnabled(true);
                    }
                } else {
                    // Any unsuccessful dialog result re-enables both pay buttons so the user can
                    // try again.
                    setButtonsEnabled(true);
                }

            }

        };
    }


    /**
     * Static check run before a pay-button payment. It refuses an empty amount, an amount above
     * the balance, and an amount under maxAmountAllowed, re-enabling payButton each time.
     * Otherwise it builds a CheckPaymentPrice header and body and hands them to checkDuplicate.
     * The amount and AppHelper.userToken must parse as numbers, since parseDouble here is outside
     * the try.
     */
    public static void checkAndPay(GeneralPayment payment, String serviceCode, String maxAmountAllowed, String mode) {
        Context context = payment.context;
        // Mode "1" validates the typed text; any other mode validates billAmount, so an offer must
        // be chosen first.
        String amountStr = mode.equals("1") ? payment.amountField.getText().toString() : payment.billAmount;
        if (amountStr.isEmpty() || amountStr.equals("")) {
            String errorMsg = context.getResources().getString(R.string.act_wrong_amount);
            String errorTitle = context.getResources().getString(R.string.act_warning);
            AppHelper.showAccessDeniedDialog(errorMsg, errorTitle, context);
            payment.payButton.setEnabled(true);
        } else {
            double enteredAmount = Double.parseDouble(amountStr);


            // The balance text may carry thousands separators. For example, "1,500" becomes 1500,
            // so an amount of 2000 gives -500 and the wrong-balance dialog.
            double accountBalance = Double.parseDouble(AppHelper.userToken.replace(",", ""));
            if ((accountBalance - enteredAmount) < 0) {
                payment.payButton.setEnabled(true);
                String errorMsg = context.getResources().getString(R.string.act_wrong_balance);
                String errorTitle = context.getResources().getString(R.string.act_fail);
                AppHelper.showAccessDeniedDialog(errorMsg, errorTitle, context);
                payment.payButton.setEnabled(true);
            } else {
                // amounts below the given limit are refused with the collect alert
                if (!(enteredAmount < Double.parseDouble(maxAmountAllowed))) {
                    // With maxAmountAllowed "100", 99.5 gets the collect alert and 100 goes on, so
                    // the check treats the limit as a minimum.
                    try {
                        String seperator = context.getResources().getString(R.string.smstext_parser);
                        Crypto.getDeviceInfo(context);

                        String header = AppHelper.userPhone + seperator + System.currentTimeMillis() + seperator + "CheckPaymentPrice" + seperator + Crypto.getDeviceInfo(context);
                        // Body fields in order: service code, phone, billAmount (in both modes),
                        // default flag, a single space, fee or "0".
                        String body = serviceCode + seperator + payment.phoneNumber + seperator + payment.billAmount + seperator + (payment.defaultCheckBox.isChecked() ? "1" : "0") + seperator + " " + seperator + (!payment.fee.equals("") ? payment.fee : "0");
                        // checkDuplicate decides whether to ask the user before reaching
                        // launchConfirm.
                        payment.checkDuplicate(serviceCode, header, body, mode);
                    } catch (Exception e) {
                        // A failure while building the check shows the SMS failure message,
                        // re-enables the button and toasts the exception text.
                        String errorMsg = context.getResources().getString(R.string.act_sendsmsfail);
                        ScreenText.showMessage(context, R.string.act_fail, errorMsg, context);
                        payment.payButton.setEnabled(true);
                        Toast toast;
                        toast = Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else {
                    payment.payButton.setEnabled(true);
                    // The act_collect_alert text has its "XXXX" placeholder replaced by the limit.
                    String errorMsg = context.getResources().getString(R.string.act_collect_alert).replace("XXXX", maxAmountAllowed);
                    String errorTitle = context.getResources().getString(R.string.act_warning);
                    AppHelper.showAccessDeniedDialog(errorMsg, errorTitle, context);
                    payment.payButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Goes straight to confirmation only when duplicateFlag is not "1" and the account helper
     * reports an empty daily amount for this phone. Otherwise it asks first: Yes goes to
     * ConfirmDialogClick with the same arguments, No to DialogOkClick.
     */
    public final void checkDuplicate(String code, String header, String body, String mode) {
        if (!duplicateFlag.equals("1") && account.getDailyAmount(phoneNumber, "1").equals("")) {
            // The header and body built in checkAndPay arrive here as accountId and customerId.
            // They go into calculateRecharge and the "UserTok"/"operTok" extras.
            launchConfirm(1, header, body, code, mode);
        } else {
            // A theme id of 0 makes the builder use the theme of the wrapped context, which
            // carries the AlertDialogPrivate style.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogPrivate), 0);

            dialogBuilder.setTitle(context.getResources().getString(R.string.act_important_warning));
            String message = context.getResources().getString(R.string.lyt_doublcate_alert) + context.getResources().getString(R.string.act_qMark);
            dialogBuilder.setMessage(message);
            String PositiveButtonLabel = context.getResources().getString(R.string.act_yes);
            dialogBuilder.setPositiveButton(PositiveButtonLabel, new ConfirmDialogClick(GeneralPayment.this, code, header, body, mode));
            String NegativeButtonLabel = context.getResources().getString(R.string.act_no);
            dialogBuilder.setNegativeButton(NegativeButtonLabel, new DialogOkClick(GeneralPayment.this));
            dialogBuilder.create();
            // The builder's show() creates its own dialog with the settings made so far, so this
            // non-cancelable setting applies. The user must press Yes or No.
            dialogBuilder.setCancelable(false);
            dialogBuilder.show();
        }
    }

    /**
     * Binds the screen to one phone number, service and provider. It finds every view, installs
     * all listeners and loads offers in mode "2". It may start an automatic query when the phone
     * length and balance allow. maxAmountAllowed and mode are captured by the listeners, so later
     * clicks use the values from the most recent setup call.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setup(final Context context, String phoneNumber, String serviceName, String providerCode, final String maxAmountAllowed, final String mode) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.serviceName = serviceName;
        this.initialized = true;
        this.providerCode = providerCode;

        // checkDuplicate reads the daily amount through this helper.
        account = AppState.prefs;


        offerRecycler = (RecyclerView) findViewById(R.id.offer_pay_recycler_view);
        offers = new ArrayList<>();
        groups = new ArrayList<>();


        // The listener is a static field on OffersAdapter, so it serves every adapter instance and
        // the last setup() call wins. Renew and remove do nothing here.
        OffersAdapter.listener = new OffersAdapter.OfferActionListener() {
            @Override
            public void onRenew(int position, int grupPosition) {

            }

            @Override
            public void onRemove(int position, int grupPosition) {
            }

            @Override
            public void onItemClick(int position, int groupPosition) {
                // Copies the clicked item's code and price into selectedId and billAmount,
                // compares the price with the balance, and then runs the same checkAndPay as the
                // pay button. Exceptions are only logged under "CardExp".
                try {
                    if (!grouped) {
                        selectedId = offers.get(position).code;
                        billAmount = offers.get(position).label.replace(",", "");
                        billAmount = offers.get(position).price.replace(",", "");
                        selectedAmount = offers.get(position).price;
                        if (selectedAmount.equals("")) {
                            selectedAmount = offers.get(position).price.replace(",", "");
                        }
                        // For example, price "1,200" against balance "1,000" compares 1200 > 1000
                        // and shows the wrong-balance dialog instead of paying.
                        if (Double.parseDouble(billAmount.replace(",", "")) > Double.parseDouble(AppHelper.userToken.replace(",", ""))) {
                            String errorMessage = context.getResources().getString(R.string.act_wrong_balance);
                            String title = context.getResources().getString(R.string.act_fail);
                            AppHelper.showAccessDeniedDialog(errorMessage, title, context);

                        } else {
                            checkAndPay(GeneralPayment.this, providerCode, maxAmountAllowed, mode);
                        }
                    } else if (grouped) {
                        // In grouped mode, groupPosition selects the CategoryGroup and position
                        // selects the item inside it.
                        selectedId = ((CategoryGroup) groups.get(groupPosition)).items.get(position).code;
                        billAmount = ((CategoryGroup) groups.get(groupPosition)).items.get(position).label.replace(",", "");
                        billAmount = ((CategoryGroup) groups.get(groupPosition)).items.get(position).price.replace(",", "");
                        selectedAmount = ((CategoryGroup) groups.get(groupPosition)).items.get(position).price;
                        if (selectedAmount.equals("")) {
                            selectedAmount = ((CategoryGroup) groups.get(groupPosition)).items.get(position).price.replace(",", "");
                        }
                        if (Double.parseDouble(billAmount.replace(",", "")) > Double.parseDouble(AppHelper.userToken.replace(",", ""))) {
                            String errorMessage = context.getResources().getString(R.string.act_wrong_balance);
                            String title = context.getResources().getString(R.string.act_fail);
                            AppHelper.showAccessDeniedDialog(errorMessage, title, context);

                        } else {
                            checkAndPay(GeneralPayment.this, providerCode, maxAmountAllowed, mode);
                        }

                    }
                } catch (Exception ex) {
                    Log.v("CardExp", ex.getMessage());
                }
            }
        };

        onlineLayout = findViewById(R.id.Online);
        amountLayout = this.findViewById(R.id.lnr_amount);
        tableLayout = this.findViewById(R.id.table_layout);
        threeBoxLayout = this.findViewById(R.id.three_box);
        onlineLayout.setVisibility(GONE);
        queryButton = (Button) findViewById(R.id.Btnquery);
        queryInfo = (TextView) findViewById(R.id.query_info);
        netAmountField = (EditText) findViewById(R.id.txt_netamount);
        amountField = (EditText) findViewById(R.id.txt_amt);
        netAmountField.getText().clear();
        amountField.getText().clear();
        // Mode "1" shows the amount boxes and hides the offer table; mode "2" does the reverse and
        // loads the offers.
        if (mode.equals("1")) {
            amountLayout.setVisibility(View.VISIBLE);
            threeBoxLayout.setVisibility(View.VISIBLE);
            tableLayout.setVisibility(View.GONE);
            isLoading = false;
        } else if (mode.equals("2")) {
            amountLayout.setVisibility(View.GONE);
            threeBoxLayout.setVisibility(View.GONE);
            tableLayout.setVisibility(View.VISIBLE);
            try {
                isLoading = false;
                List<CategoryGroup> Groups = getGroup();
                // A single group of type "99" means a flat list, loaded by CategoryLoader into
                // offers. Any other result is loaded by CategoryLoadThread for the grouped view.
                // Both use the sql_get_list_code query with "****" replaced by the provider code.
                if (Groups.size() == 1 && Groups.get(0).type.equals("99")) {
                    grouped = false;
                    NcDatabaseHelper databaseHelper = AppState.prefs;
                    String sql = context.getResources().getString(R.string.sql_get_list_code).replace("****", providerCode);
                    // The old rows and items are cleared before loading so a previous provider's
                    // offers do not mix in.
                    offerRecycler.removeAllViews();
                    offers.clear();
                    CategoryLoader loader = new CategoryLoader(GeneralPayment.this, databaseHelper, sql, providerCode);
                    loader.start();

                } else {
                    grouped = true;
                    NcDatabaseHelper dbHelper = AppState.prefs;
                    String sql = context.getResources().getString(R.string.sql_get_list_code).replace("****", this.providerCode);
                    CategoryLoadThread categoryThread = new CategoryLoadThread(GeneralPayment.this, dbHelper, sql);
                    categoryThread.start();
                }
            } catch (Exception e) {

                Log.v("expt12", e.getMessage());
            }
        }
        TextInputLayout textInputLayoutc = findViewById(R.id.h1);
        textInputLayoutc.setHint("التكلفة");
        amountField.setFocusable(true);
        defaultCheckBox = findViewById(R.id.chk_pay_default);
        // Amounts are priced with the default flag as an input, so toggling it clears both amount
        // fields rather than leave stale figures.
        defaultCheckBox.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                amountField.getText().clear();
                netAmountField.getText().clear();
            }
        });


        // The query runs PhoneSmsRunnable on a new thread. Its Handler is created here on the UI
        // thread, so work posted to it returns to that thread. isLoading is cleared first, so
        // every click with a network starts a query.
        queryButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppState.isNetworkAvailable(context)) {
                            isLoading = false;
                            onlineLayout.setVisibility(View.VISIBLE);
                            if (!isLoading) {
                                Handler handler = new Handler();
                                Thread refreshThread = new Thread(new PhoneSmsRunnable(GeneralPayment.this, handler, providerCode, mode));
                                refreshThread.start();
                            }
                            queryButton.setEnabled(true);
                        }  else {

                            String message = context.getResources().getString(R.string.act_network_disconn_alert);
                            ScreenText.showMessage(context, R.string.act_fail, message, context);
                        }
                    }
                }
        );

        // Validates the same way as checkAndPay, but shows messages with ScreenText and goes
        // straight to launchConfirm(2, ...) without the duplicate check. The button stays disabled
        // until the dialog result re-enables it.
        smsPayButton = findViewById(R.id.btn_payment_sms);
        smsPayButton.setEnabled(true);
        smsPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amountString = mode.equals("1") ? amountField.getText().toString() : billAmount;
                if (amountString.isEmpty() || amountString.equals("")) {

                    String errorMessage = context.getResources().getString(R.string.act_wrong_amount);
                    ScreenText.showMessage(context, R.string.act_warning, errorMessage, context);
                    payButton.setEnabled(true);
                } else {
                    // Here accountBalance holds the entered amount and userBalance the balance
                    // from AppHelper.userToken.
                    double accountBalance = Double.parseDouble(amountString);
                    double userBalance = Double.parseDouble(AppHelper.userToken.replace(",", ""));
                    if ((userBalance - accountBalance) < 0) {
                        smsPayButton.setEnabled(true);
                        String balanceMessage = context.getResources().getString(R.string.act_wrong_balance);
                        ScreenText.showMessage(context, R.string.act_fail, balanceMessage, context);
                        smsPayButton.setEnabled(true);
                    } else {
                        if (!(accountBalance < Double.parseDouble(maxAmountAllowed))) {
                            smsPayButton.setEnabled(false);
                            launchConfirm(2, "", "", providerCode, mode);
                        } else {
                            smsPayButton.setEnabled(true);
                            String message = context.getResources().getString(R.string.act_collect_alert).replace("XXXX", maxAmountAllowed);
                            ScreenText.showMessage(context, R.string.act_warning, message, context);
                            payButton.setEnabled(true);
                        }
                    }
                }
            }
        });
        // The button disables itself before checkAndPay; each refusal path there turns it back on.
        payButton = (Button) findViewById(R.id.btn_payment);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payButton.setEnabled(false);
                checkAndPay(GeneralPayment.this, providerCode, maxAmountAllowed, mode);

            }
        });

        // The automatic query runs only for a number whose length matches the mobile length or the
        // landline length parameter (default "8"). It also needs a balance of at least 10 and a
        // network. The stored "QueryVal" flag then picks between starting the query and just
        // showing the pay button.
        if (this.phoneNumber.length() == AppState.getMobileNumberLength() || this.phoneNumber.length() == Integer.parseInt(AppState.prefs.getServiceMinimumParam("LandLineNumberLength", "8"))) {
            double accountBalance = Double.parseDouble(AppHelper.userToken.replace(",", ""));
            if (accountBalance >= 10) {
                if (AppState.isNetworkAvailable(this.context)) {
                    AppHelper.networkOnline = App.keyValueStore.getBoolean("QueryVal");
                    if (AppHelper.networkOnline) {
                        onlineLayout.setVisibility(View.VISIBLE);
                        if (!isLoading) {
                            Handler handler = new Handler();
                            Thread refreshThread = new Thread(new PhoneSmsRunnable(this, handler, providerCode, mode));
                            refreshThread.start();
                        }
                    } else {
                        payButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Without a network, mode "1" swaps the pay button for the SMS button.
                    // Querying is hidden in both modes.
                    if (mode.equals("1")) {
                        payButton.setVisibility(View.GONE);
                        smsPayButton.setVisibility(View.VISIBLE);
                    }
                    queryButton.setVisibility(View.GONE);
                    onlineLayout.setVisibility(View.GONE);
                }
            } else {
                String errorMessage = context.getResources().getString(R.string.act_wrong_balance);
                ScreenText.showMessage(context, R.string.act_fail, errorMessage, context);
            }
        }
        // Mode "1" links the two amount fields. Typing an amount prices it with plan "2" into the
        // net field; typing a net amount prices it with plan "1" back into the amount field. Entry
        // 1 of calculateRecharge's result is the value shown.
        if (mode.equals("1")) {
            amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Emptying one field empties the other instead of pricing an empty string.
                        if (s == null || s.equals("") || s.length() == 0) {

                            netAmountField.getText().clear();
                        } else if (!watcherBusy) {
                            // watcherBusy stays true while setText runs, so even an attached
                            // opposite watcher skips its calculation.
                            watcherBusy = true;
                            RechargePricing.pricingPlanOption = "2";
                            String services[] = RechargePricing.calculateRecharge(context, providerCode, defaultCheckBox.isChecked() ? "1" : "0", s.toString(), "", "", "");
                            netAmountField.setText(services[1]);
                            watcherBusy = false;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        watcherBusy = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            netAmountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (s == null || s.equals("") || s.length() == 0) {

                            amountField.getText().clear();
                        } else if (!watcherBusy) {
                            watcherBusy = true;
                            RechargePricing.pricingPlanOption = "1";
                            String services[] = RechargePricing.calculateRecharge(context, providerCode, defaultCheckBox.isChecked() ? "1" : "0", s.toString(), "", "", "");
                            amountField.setText(services[1]);
                            watcherBusy = false;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        watcherBusy = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            // Touching a field attaches its own watcher and detaches the other's, so only the
            // field being edited drives the calculation. Returning false lets the touch still
            // focus and place the cursor.
            amountField.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    amountField.addTextChangedListener(amountWatcher);
                    netAmountField.removeTextChangedListener(netAmountWatcher);
                    return false;
                }
            });
            netAmountField.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    netAmountField.addTextChangedListener(netAmountWatcher);
                    amountField.removeTextChangedListener(amountWatcher);
                    return false;
                }
            });
        }
    }

    /**
     * Clears per-payment state and re-enables both buttons, so it needs setup() to have assigned
     * the views. Service, provider, grouping and groups are kept; fee becomes "0" rather than
     * empty.
     */
    public final void reset() {
        setButtonsEnabled(true);
        phoneNumber = "";
        isLoading = false;

        amountField.getText().clear();

        netAmountField.getText().clear();

        fee = "0";
        payAmount = "0";
        selectedId = "";

        selectedAmount = "";
        billAmount = "";
        duplicateFlag = "0";

        defaultCheckBox.setChecked(false);

        // Both the recycler's child views and the backing offers list are cleared, and the layout
        // animation replays on the emptied list.
        offerRecycler.removeAllViews();

        offerRecycler.startLayoutAnimation();

        offers.clear();

    }

    /**
     * Maps the first two characters of code to a logo drawable, with the launcher icon for any
     * other prefix. Several prefixes share a drawable, for example "73", "26" and "93". code needs
     * at least two characters or substring throws.
     */
    public static int getOperatorLogo(GeneralPayment calculator, String code) {
        String operatorCode = code.substring(0, 2);
        switch (operatorCode) {
            case "71":
                return R.drawable.sabafon_logo;
            case "70":
                return R.drawable.y_logo;
            case "77":
                return R.drawable.yemen_logo;
            case "78":
                return R.drawable.yemen_logo;
            case "73":
                return R.drawable.mtn_logo;
            case "10":
                return R.drawable.ic_yemen4g;
            case "26":
                return R.drawable.mtn_logo;
            case "91":
                return R.drawable.sabafon_logo;
            case "90":
                return R.drawable.y_logo;
            case "93":
                return R.drawable.mtn_logo;
            case "97":
                return R.drawable.yemen_logo;
            default:
                return R.drawable.ic_launcher;
        }
    }

    /**
     * Builds an AppRequestTyped with the agent version, the user id parsed as a long from
     * AppHelper.userEmail, and transTok encrypted with AppHelper.userCode. It serialises this to
     * JSON and sends it as "QueryBal", and GeneralPaymentQueryHandler handles the reply. A parse
     * or encryption failure is caught and shown as a warning.
     */
    public final void queryBalance(String transTok) {
        try {
            app.json.JsonSerializer serializer = new app.json.JsonSerializer();
            AppRequestTyped<String> appRequest = new AppRequestTyped<>();
            DoOperation doOperation;
            appRequest.AppId = AppHelper.agentVersion;
            appRequest.UserOID = Long.parseLong(AppHelper.userEmail);
            appRequest.UserToken = Crypto.encrypt(transTok, AppHelper.userCode);
            String jsonString = serializer.toJson(appRequest);
            JSONObject jsonObject = new JSONObject(jsonString);
            doOperation = new DoOperation(context, jsonObject, "QueryBal");
            doOperation.SenReqDate(new GeneralPaymentQueryHandler(this));

        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            ScreenText.showMessage(context, R.string.act_warning, message, context);
        }
    }

    /**
     * Turns the pay and SMS buttons on or off together; the query button is left as it is.
     */
    public final void setButtonsEnabled(boolean enabled) {
        payButton.setEnabled(enabled);
        smsPayButton.setEnabled(enabled);

    }

    /**
     * Only the default handling runs, so no view is rebuilt and the fields keep their values
     * across a configuration change.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
