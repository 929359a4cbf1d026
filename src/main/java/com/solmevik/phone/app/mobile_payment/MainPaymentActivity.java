/*
 * Takes a phone number, derives a service type code and toolbar colours from its first two digits,
 * loads the matching operator's transactions from the local database into a grid, and on a grid
 * tap configures and shows one of thirteen embedded service views. showServiceView picks the view
 * from the number's prefix and the tapped item's code, after hiding all of them. Static fields
 * carry state between this screen, the grid adapter and the views. selectionStage tells the query
 * button which view to query again. resetScreen, or a number cut back to eight characters or
 * fewer, hides and resets every view. Numbers of a complete length feed an autocomplete history
 * that onStop saves.
 */
package com.solmevik.phone.app.mobile_payment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dorrotix.OperationsAdapter;
import dorrotix.TransferRecord;
import com.solmevik.phone.app.App;
import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.OperationActivity;
import com.solmevik.phone.app.PermLay;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.Reports.ReportActivity;
import com.solmevik.phone.app.mgr_UserActivity;
import com.solmevik.phone.app.mgr_UsersActivity;
import com.google.android.material.textfield.TextInputLayout;
import androidx.core.content.ContextCompat;
import aavax.xml.stream.ScreenText;
import app.payment.ClickDispatcher;
import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.handlers.PermissionActivity;
import formatting.AmountFormatter;
import info.hoang8f.android.segmented.SegmentedGroup;
import app.payment.listeners.AdenNetClickListener;
import app.payment.listeners.AmountFieldTouchListener;
import app.payment.listeners.AmountTextWatcher2;
import app.payment.listeners.AmountTextWatcher3;
import app.payment.listeners.AmountTextWatcher;
import app.payment.listeners.PaymentAmountWatcher;
import app.payment.listeners.DealerMinBalanceClickListener;
import app.payment.listeners.PhoneColorListener;
import app.payment.listeners.FawryAmountWatcher;
import app.payment.listeners.FawryClearClickListener;
import app.payment.listeners.EmptyClickListener;
import app.payment.listeners.FawryPayClickListener;
import app.payment.listeners.ChargeUnitLoader;
import app.payment.listeners.FawryTransferClickListener;
import app.payment.listeners.MtnPrimaryClickListener;
import app.payment.listeners.MtnTypeClickListener;
import app.payment.listeners.NetPayAmountWatcher;
import app.payment.listeners.NetPayQueryClickListener;
import app.payment.listeners.NetPaySmsClickListener;
import app.payment.listeners.PayButtonClickListener;
import app.payment.listeners.NoOpClickListener;
import app.payment.listeners.NoOpClickListener2;
import app.payment.listeners.NoOpClickListener3;
import app.payment.listeners.OfferActionClickListener;
import app.payment.listeners.OfferModeClickListener;
import app.payment.listeners.OfferMtnPhoneCheckRunnable;
import app.payment.listeners.PayCategoryLoader;
import app.payment.listeners.PaymentAmountWatcher2;
import app.payment.listeners.PaymentCalcWatcher;
import app.payment.listeners.PaymentClearClickListener;
import app.payment.listeners.PaymentClickListener;
import app.payment.listeners.PaymentFocusInListener;
import app.payment.listeners.PaymentFocusOutListener;
import app.payment.listeners.PaymentPriceClickListener;
import app.payment.listeners.AmountCheckListener;
import app.payment.listeners.PaymentSubmitListener;
import app.payment.listeners.PaymentTotalWatcher;
import app.payment.listeners.PaymentTouchListener;
import app.payment.listeners.PaymentTouchListenerAdd;
import app.payment.listeners.PaymentTouchListenerRemove;
import app.payment.listeners.PriceFieldTouchListener;
import app.payment.listeners.CodeFieldTouchListener;
import app.payment.listeners.ValueFieldTouchListener;
import app.payment.listeners.PhoneCheckTask;
import app.payment.listeners.RateAmountWatcher;
import app.payment.listeners.RechargePricing;
import app.payment.listeners.ReverseAmountWatcher;
import app.payment.listeners.RialAmountWatcher;
import app.payment.listeners.RialMinBalanceClickListener;
import app.payment.listeners.RialTransferClickListener;
import app.payment.listeners.StringResUtils;
import app.payment.listeners.TelAmountWatcher;
import app.payment.listeners.TelPayTypeClickListener;
import app.payment.listeners.TelPayQueryClickListener;
import app.payment.listeners.TelPaySmsClickListener;
import app.payment.listeners.TelPaySubmitListener;
import app.payment.listeners.TransferClickListener;
import app.payment.listeners.Yemen4GConnectListener;
import app.payment.listeners.Yemen4GInquiryClickListener;
import app.payment.listeners.Yemen4GPayClickListener;
import app.payment.listeners.YmbCheckChangeListener;
import app.payment.listeners.YmbSelectClickListener;
import app.payment.listeners.YmbTabClickListener;
import app.util.AppHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MainPaymentActivity extends BaseActivity {
    /**
     * Records which service view showServiceView last set up: 1 for paymentView through code "5",
     * 2 for ymbOfferView, 3 for mtnOfferView, 4 for sbfOfferView, 7 for netPayView, 8 for
     * telPayView, and 0 after a reset. Setting up any other view leaves the value unchanged. The
     * query button switches on it. Value 10 hides that button, and no assignment in this class
     * sets 10.
     */
    public int selectionStage = 0;

    /**
     * Backing list of the service grid, with one TransferRecord per transaction row.
     * loadOperatorData refills it and resets clear it. The grid callbacks index into it by
     * position, so it must stay in step with the adapter that was built from it.
     */
    public ArrayList<TransferRecord> offerItems;
    /**
     * Static code of the chosen service type. applyPrefixSelection sets "1", "2", "4", "5", "7" or
     * "9" from the number's prefix, and the north and south zone radios set "3" or "8". It is "0"
     * before any of those. It is the oid passed to loadOperatorData once a number is complete.
     * Because it is static, it keeps its last value across instances of this screen.
     */
    public static String serviceTypeCode = "0";
    /**
     * Static title of the last tapped grid item. It is passed as OfferCode into showServiceView,
     * and the query button hands it to paymentView.scheduleCheck in stage 1.
     */
    public static String selectedOfferId = "";
    public TextView titleView, subscriberNameView;
    public AutoCompleteTextView phoneInput;
    public ImageButton queryButton, copyButton, contactsButton;
    public MainPaymentActivity activityRef;
    public BasePayment paymentView;
    public GeneralPayment generalPaymentView;
    public BaseOfferMTN mtnOfferView;
    public BaseOfferSBF sbfOfferView;
    public BaseOfferSBA sbaOfferView;

    public BaseOfferYMB ymbOfferView;
    public BaseFawry fawryView;

    public BasePaySBA sbaPayView;
    public BaseTelPay telPayView;
    public BaseNetPay netPayView;
    public BaseRialTransfer rialTransferView;
    public AdenNet adenNetView;
    public Yemen4G yemen4gView;
    public Button resetButton;

    public RadioGroup rdoServiceType;
    public RadioButton rdoNorthZone, rdoSouthZone;
    public LinearLayout btnHome, btnMang_user, btnOperation, btn_newuser;
    public OperationsAdapter myadapter_ops;
    public RecyclerView recyclerView_Ser;
    /**
     * Static zone value: 1 after the north radio is clicked, 2 after the south one, and 0 until
     * either has been clicked. showServiceView copies it into the fawry view's retryCount. A fawry
     * view opened from another prefix therefore gets whatever value was set last.
     */
    public static int regionCode;

    public static String headerTitle;
    /**
     * Holds the numbers of a complete length entered on this screen. onCreate loads it from this
     * activity's preferences under "PaymentHistory". The text watcher adds to it and builds the
     * autocomplete list from it, and onStop writes it back.
     */
    public Set<String> history;

    /**
     * Back-reference from the payment views to this screen. onCreate puts one in the static
     * listener field of each view, and the result handlers read its activity to refresh the
     * balance line after a payment.
     */
    public static final class Host {
        public final MainPaymentActivity activity;

        public Host(MainPaymentActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Fills the grid with the transactions of the operator whose oid equals code. It reads the
     * Operators table first. For each matching row it queries the company-transactions view for
     * active (status 1), non-commission rows, and the rows of the last cursor become
     * TransferRecords. The outer catch drops any exception without a message, so a failure leaves
     * the grid without a new adapter.
     */
    public static void loadOperatorData(MainPaymentActivity ctx, String code) {
        String[] dataArray = new String[4];
        // Clearing before the query means that a failing or empty query still leaves no stale
        // items from the previous number.
        ctx.offerItems.clear();
        ctx.recyclerView_Ser.removeAllViews();
        try {
            NcDatabaseHelper database = AppState.prefs;
            Cursor cur = database.runQuery("SELECT * FROM Operators Where oid ='" + code + "' ");
            if (cur != null) {
                int operatorCount = cur.getCount();
                Cursor transactionCursor = null;
                if (operatorCount > 0) {
                    String oid = "", opName = "";
                    while (cur.moveToNext()) {
                        String operatorOid = cur.getString(cur.getColumnIndex("oid"));
                        // Reopens a readable database handle before each transaction query,
                        // because the rawQuery below goes through database.readableDb directly rather than
                        // through database.runQuery.
                        database.readableDb = database.getReadableDatabase();
                        String transactionQuery = "SELECT TransactionOID,TransactionName,TransactionAmountType,ServiceMinimum FROM vew_CompanyTransactions WHERE TransactionOperator='" + operatorOid + "' and status = 1 and IsCommission ='False'";
                        transactionCursor = null;
                        try {
                            // If the query fails, transactionCursor stays null and no items are added for this
                            // operator.
                            transactionCursor = database.readableDb.rawQuery(transactionQuery, null);
                        } catch (SQLException e) {
                        }
                        oid = cur.getString(cur.getColumnIndex("oid"));
                        opName = cur.getString(cur.getColumnIndex("OpName"));
                    }
                    // transactionCursor is reassigned for each operator row. With several matching rows, only
                    // the transactions of the last row reach the grid, labelled with that row's
                    // oid and name.
                    if (transactionCursor != null && transactionCursor.getCount() > 0) {
                        // Each record receives the parsed amount type, the total row count of this
                        // cursor, the transaction id and name, its service minimum, and the
                        // operator name and oid. dataArray is reused across rows, so only the
                        // values already handed to the constructor carry over to the next row.
                        while (transactionCursor.moveToNext()) {
                            dataArray[0] = transactionCursor.getString(transactionCursor.getColumnIndex("TransactionOID"));
                            dataArray[1] = transactionCursor.getString(transactionCursor.getColumnIndex("TransactionName"));
                            dataArray[2] = transactionCursor.getString(transactionCursor.getColumnIndex("TransactionAmountType"));
                            dataArray[3] = transactionCursor.getString(transactionCursor.getColumnIndex("ServiceMinimum"));
                            // Integer.parseInt needs TransactionAmountType to be a whole number. A
                            // null or non-numeric value throws, and the outer catch then ends
                            // loading. The records added so far stay in offerItems, but no new
                            // adapter is set on the grid.
                            ctx.offerItems.add(new TransferRecord(Integer.parseInt(dataArray[2]), transactionCursor.getCount(), dataArray[0], dataArray[1], dataArray[3], opName, oid));
                        }
                        // The column count follows the number of transactions: exactly 2 gives 2
                        // columns, exactly 4 gives 4, and any other count gives 3. For example, 5
                        // transactions fill one row of 3 and one row of 2, and a single
                        // transaction sits alone in a 3-column row.
                        GridLayoutManager gridLayoutManager = transactionCursor.getCount() == 2 ? new GridLayoutManager(ctx.activityRef, 2) : transactionCursor.getCount() == 4 ? new GridLayoutManager(ctx.activityRef, 4) : new GridLayoutManager(ctx.activityRef, 3);
                        // The adapter is given offerItems itself, which is the list the selection
                        // callbacks read by position.
                        ctx.myadapter_ops = new OperationsAdapter(ctx.offerItems, 9, ctx.activityRef);
                        ctx.recyclerView_Ser.setLayoutManager(gridLayoutManager);
                        ctx.recyclerView_Ser.setAdapter(ctx.myadapter_ops);
                    }
                }
                transactionCursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reacts to the typed digits before the grid is loaded. With two or more digits, a known
     * two-digit prefix sets serviceTypeCode and the toolbar and title colours, then returns; an
     * unknown prefix is trimmed or cleared. With one digit, the colours are reset and a first
     * digit other than 7, 0, 1, 2 or 9 clears the field. Setting the field's text here fires the
     * phone text watcher again with the new text.
     */
    public static void applyPrefixSelection(MainPaymentActivity ctx, String number) {
        if (number.length() >= 2) {
            String prefix = number.substring(0, 2);
            switch (prefix) {
                // The "10" and "79" cases change the title text but leave the toolbar colours as
                // they were. For a typed number, those colours were already reset when its single
                // first digit was entered.
                case "10":
                    serviceTypeCode = "7";
                    ctx.titleView.setText("يمن فورجي");
                    return;
                case "26":
                case "73":
                case "93":
                    ctx.activityRef.getResources().getString(R.string.ac_oper_type2);
                    serviceTypeCode = "2";
                    ctx.toolbar.setBackgroundColor(ctx.getResources().getColor(R.color.GoldenBar));
                    ctx.titleView.setTextColor(ctx.getResources().getColor(R.color.black));
                    return;
                case "70":
                case "90":
                    ctx.activityRef.getResources().getString(R.string.ac_oper_type4);
                    serviceTypeCode = "4";
                    ctx.toolbar.setBackgroundColor(ctx.getResources().getColor(R.color.poplar));
                    ctx.titleView.setTextColor(ctx.getResources().getColor(R.color.white));
                    return;
                case "71":
                case "91":
                    // These prefixes do not set serviceTypeCode. The north/south radios shown here
                    // set it ("3" or "8") and load the grid themselves, which is why the text
                    // watcher skips loading for "71" and "91" numbers.
                    ctx.rdoServiceType.setVisibility(View.VISIBLE);
                    ctx.activityRef.getResources().getString(R.string.ac_oper_type3);
                    ctx.toolbar.setBackgroundColor(ctx.getResources().getColor(R.color.blue1));
                    ctx.titleView.setTextColor(ctx.getResources().getColor(R.color.white));
                    ctx.rdoServiceType.setVisibility(View.VISIBLE);
                    ctx.rdoNorthZone.setVisibility(View.VISIBLE);
                    ctx.rdoSouthZone.setVisibility(View.VISIBLE);
                    return;
                case "77":
                case "78":
                case "97":
                    ctx.activityRef.getResources().getString(R.string.ac_oper_type1);
                    serviceTypeCode = "1";
                    ctx.toolbar.setBackgroundColor(ctx.getResources().getColor(R.color.red1_yem11));
                    ctx.titleView.setTextColor(ctx.getResources().getColor(R.color.white));
                    return;
                case "79":
                    ctx.activityRef.getResources().getString(R.string.lyt_aden_net_titel);
                    serviceTypeCode = "9";
                    ctx.titleView.setText(ctx.activityRef.getResources().getString(R.string.lyt_aden_net_text));
                    return;
                default:
                    // Any other prefix starting with "0" gets code "5" without a colour change,
                    // matching the LandLineNumberLength check the text watcher applies to "0"
                    // numbers.
                    if (!number.trim().equals("")) {
                        if (number.substring(0, 1).equals("0")) {
                            ctx.activityRef.getResources().getString(R.string.lyt_tel_and_net_title);
                            serviceTypeCode = "5";
                            return;
                        }
                        // Otherwise the second digit is rejected. A number starting with "7" is
                        // cut back to its first digit with the cursor after it, so "74" becomes
                        // "7". Any other number, such as "11" or "25", is cleared. The setText
                        // call re-enters the watcher with the shorter text.
                        if (ctx.phoneInput.getText().toString().startsWith("7")) {
                            ctx.phoneInput.setText(number.substring(0, 1));
                            ctx.phoneInput.setSelection(1);
                        } else {
                            ctx.phoneInput.setText("");
                        }
                    }
                    break;
            }
        } else if (number.length() >= 1) {
            ctx.resetHeaderColors();
            if (!number.substring(0, 1).equals("7") && !number.substring(0, 1).equals("0") && !number.substring(0, 1).equals("1") && !number.substring(0, 1).equals("2") && !number.substring(0, 1).equals("9")) {
                ctx.phoneInput.setText("");
            }
            return;
        }
        // Reached for an empty number, and after an unknown two-digit prefix has been trimmed or
        // cleared.
        ctx.resetHeaderColors();
    }

    /**
     * Shows the service view for a tapped grid item. OfferCode receives the item's title
     * (selectedOfferId). Labelled blocks do the dispatch. A break out of the fawryPayment switch
     * sets up fawryView, break basePayment sets up paymentView, break generalPayment skips to
     * generalPaymentView, and break showView goes straight to making the chosen view visible. A
     * number that does not start with "0" needs at least two characters, because substring(0, 2)
     * is taken.
     */
    public static void showServiceView(MainPaymentActivity ctx, String OfferCode, String oprType, String transType, String title) {
        // Hiding all of them first makes sure at most one service view is visible
        // when this returns.
        ctx.paymentView.setVisibility(View.GONE);
        ctx.generalPaymentView.setVisibility(View.GONE);
        ctx.sbaPayView.setVisibility(View.GONE);
        ctx.mtnOfferView.setVisibility(View.GONE);
        ctx.sbfOfferView.setVisibility(View.GONE);
        ctx.sbaOfferView.setVisibility(View.GONE);
        ctx.ymbOfferView.setVisibility(View.GONE);
        ctx.rialTransferView.setVisibility(View.GONE);
        ctx.telPayView.setVisibility(View.GONE);
        ctx.netPayView.setVisibility(View.GONE);
        ctx.adenNetView.setVisibility(View.GONE);
        ctx.yemen4gView.setVisibility(View.GONE);
        ctx.fawryView.setVisibility(View.GONE);

        // The number is read again from the field rather than passed in, so it is whatever the
        // field holds at tap time.
        String mobileNumber = ctx.phoneInput.getText().toString();
        View shownView;
        showView:
        {
            generalPayment:
            {
                // Only numbers not starting with "0" enter the prefix switch. "0" numbers go to
                // the telPayView and netPayView checks further down, or else to
                // generalPaymentView.
                if (!mobileNumber.substring(0, 1).equals("0")) {
                    basePayment:
                    {
                        fawryPayment:
                        switch (mobileNumber.substring(0, 2)) {
                            // Offer codes "98" and "109" open yemen4gView. Any other code on a
                            // "10" number uses generalPaymentView.
                            case "10": {
                                if (!OfferCode.equals("98") && !OfferCode.equals("109")) {
                                    break generalPayment;
                                }
                                Yemen4G noabstracts = ctx.yemen4gView;
                                String s = ctx.phoneInput.getText().toString();
                                // Yemen4G keeps operationId, serviceName and serviceType in static
                                // fields, so every instance sees the last values written here,
                                // including the phone number stored as operationId.
                                noabstracts.activity = ctx.activityRef;
                                Yemen4G.operationId = s;
                                Yemen4G.serviceName = title;
                                Yemen4G.serviceType = OfferCode;
                                noabstracts.initialized = true;
                                noabstracts.database = AppState.prefs;
                                noabstracts.recyclerView = (RecyclerView)
                                        noabstracts.findViewById(R.id.offer_recycler_view);
                                noabstracts.items = new ArrayList<>();
                                // OffersAdapter.listener is a single static slot. Each branch that
                                // shows a list-based view replaces it, so taps in a list go to the
                                // view that was set up most recently.
                                OffersAdapter.listener = new Yemen4GActionListener(noabstracts, transType);
                                noabstracts.defaultCheck = (CheckBox)
                                        noabstracts.findViewById(R.id.chk_pay_def);
                                noabstracts.defaultCheck.setOnClickListener(new NoOpClickListener2());
                                noabstracts.cardView = (CardView)
                                        noabstracts.findViewById(R.id.query_card);
                                noabstracts.listLayout = (LinearLayout)
                                        noabstracts.findViewById(R.id.horizontalView);
                                noabstracts.mainLayout = (LinearLayout)
                                        noabstracts.findViewById(R.id.balance_lay);
                                noabstracts.priceView = (TextView)
                                        noabstracts.findViewById(R.id.offer_price);
                                noabstracts.balanceView = (TextView)
                                        noabstracts.findViewById(R.id.net_balance);
                                noabstracts.feeView = (TextView)
                                        noabstracts.findViewById(R.id.call_balance);
                                noabstracts.dueView = (TextView)
                                        noabstracts.findViewById(R.id.expire_date);
                                noabstracts.extraView = (TextView)
                                        noabstracts.findViewById(R.id.ofr_name);
                                noabstracts.secondaryLayout = (LinearLayout)
                                        noabstracts.findViewById(R.id.Aden_btns);
                                noabstracts.secondaryLayout.setVisibility(View.GONE);
                                noabstracts.detailsLayout = (LinearLayout)
                                        noabstracts.findViewById(R.id.details_txt);
                                noabstracts.nameView = (TextView)
                                        noabstracts.findViewById(R.id.txt_names);
                                noabstracts.oldTextView = (TextView)
                                        noabstracts.findViewById(R.id.txt_des);
                                noabstracts.amountInput = (EditText)
                                        noabstracts.findViewById(R.id.amount_txt);
                                noabstracts.payButton = (Button)
                                        noabstracts.findViewById(R.id.btn_submit);
                                noabstracts.sendButton = (Button)
                                        noabstracts.findViewById(R.id.btn_payment_sms);
                                noabstracts.queryButton = (Button)
                                        noabstracts.findViewById(R.id.BtnQuery4G);
                                noabstracts.queryButton.setOnClickListener(new Yemen4GInquiryClickListener(noabstracts, transType));
                                noabstracts.payButton.setOnClickListener(new Yemen4GPayClickListener(noabstracts, transType));
                                noabstracts.sendButton.setOnClickListener(new Yemen4GConnectListener(noabstracts, transType));
                                // transType "2" shows the category list and loads it. "1" shows
                                // the balance panel, its SMS button and the secondary buttons. Any
                                // other value leaves both layouts as they were.
                                if (transType.equals("2")) {
                                    noabstracts.listLayout.setVisibility(View.VISIBLE);
                                    noabstracts.mainLayout.setVisibility(View.GONE);
                                    noabstracts.secondaryLayout.setVisibility(View.GONE);
                                    noabstracts.loadCategoryList();
                                } else if (transType.equals("1")) {
                                    noabstracts.listLayout.setVisibility(View.GONE);
                                    noabstracts.mainLayout.setVisibility(View.VISIBLE);
                                    noabstracts.sendButton.setVisibility(View.VISIBLE);
                                    noabstracts.secondaryLayout.setVisibility(View.VISIBLE);
                                }
                                // Offline, the online submit button is hidden. Online, a balance
                                // query runs only when the QueryVal setting is on, and amount
                                // "0" (the minimum) marks that no query was made.
                                if (!AppState.isNetworkAvailable(noabstracts.activity)) {
                                    noabstracts.payButton.setVisibility(View.GONE);
                                } else {
                                    AppHelper.networkOnline = App.settings.getBoolean("QueryVal");
                                    if (AppHelper.networkOnline) {
                                        noabstracts.cardView.setVisibility(View.VISIBLE);
                                        noabstracts.queryBalance(transType);
                                    } else {
                                        noabstracts.cardView.setVisibility(View.GONE);
                                        noabstracts.amount = "0";
                                    }
                                }
                                ctx.yemen4gView.resetFields();
                                shownView = ctx.yemen4gView;
                                break showView;
                            }

                            // On these prefixes, codes "8" and "81" use paymentView, "16" uses
                            // mtnOfferView, "26" and "33" use fawryView, and any other code uses
                            // generalPaymentView.
                            case "26":
                            case "73":
                            case "93":
                                switch (OfferCode) {
                                    case "8":
                                    case "81":
                                        break basePayment;
                                    case "16": {
                                        // Stage 3 lets the query button restart the mtnOfferView
                                        // phone check.
                                        ctx.selectionStage = 3;
                                        BaseOfferMTN mtnOffer = ctx.mtnOfferView;
                                        MainPaymentActivity mainPaymentActivity = ctx.activityRef;
                                        String phone = ctx.phoneInput.getText().toString();
                                        mtnOffer.activity = mainPaymentActivity;
                                        mtnOffer.phone = phone;
                                        mtnOffer.initialized = true;
                                        mtnOffer.offerList = new ArrayList<>();
                                        mtnOffer.offersRecycler = (RecyclerView) mtnOffer.findViewById(R.id.mtn_Parent_recycler);
                                        mtnOffer.titleLabel = (TextView) mtnOffer.findViewById(R.id.lbl_data2);
                                        mtnOffer.offersLayout = (LinearLayout) mtnOffer.findViewById(R.id.lyt_offers);
                                        mtnOffer.defaultCheck = (CheckBox) mtnOffer.findViewById(R.id.chk_pay_default);
                                        // The lookup starts only for a number of the full mobile
                                        // length. userToken is the balance text, and its thousands
                                        // separators are removed before parsing, so "1,250" gives
                                        // 1250.0. At 10 or more, a background check starts unless
                                        // the view has already loaded. Below 10, an error shows
                                        // only when the network is up.
                                        if (mtnOffer.phone.length() == AppState.getMobileNumberLength()) {
                                            if (Double.parseDouble(AppHelper.userToken.replace(",", "")) >= 10.0) {
                                                if (!mtnOffer.loaded) {
                                                    Handler handler = new Handler();
                                                    // The runnable gets a Handler created on the UI
                                                    // thread that handles the tap, so it can post
                                                    // results back to the views.
                                                    new Thread(new OfferMtnPhoneCheckRunnable(mtnOffer, handler)).start();
                                                }
                                            } else if (AppState.isNetworkAvailable(mtnOffer.activity)) {
                                                Context context = mtnOffer.activity;
                                                String message = context.getResources().getString(R.string.act_wrong_balance);
                                                ScreenText.showMessage(mtnOffer.activity, R.string.act_fail, message, context);
                                            }
                                        }
                                        mtnOffer.segmentGroup = (SegmentedGroup) mtnOffer.findViewById(R.id.radio_Group);
                                        mtnOffer.prepaidRadio = (RadioButton) mtnOffer.findViewById(R.id.rdo_prepid);
                                        mtnOffer.prepaidRadio.setOnClickListener(new MtnTypeClickListener(mtnOffer));
                                        // selectedOfferId and the loaded offer list both start at
                                        // "2", with the list layout visible, before either radio
                                        // is clicked.
                                        mtnOffer.selectedOfferId = "2";
                                        mtnOffer.loadOffers("2");
                                        mtnOffer.offersLayout.setVisibility(View.VISIBLE);
                                        mtnOffer.postpaidRadio = (RadioButton) mtnOffer.findViewById(R.id.rdo_pstpid);
                                        mtnOffer.postpaidRadio.setOnClickListener(new MtnPrimaryClickListener(mtnOffer));
                                        OffersAdapter.listener = new MtnOfferListener(mtnOffer);
                                        shownView = ctx.mtnOfferView;
                                        break showView;
                                    }
                                    case "26":
                                    case "33":
                                        break fawryPayment;
                                    default:
                                        break generalPayment;
                                }

                            // On these prefixes only code "10" uses paymentView. Any other code
                            // uses generalPaymentView.
                            case "70":
                            case "90":
                                if (!OfferCode.equals("10")) {
                                    break generalPayment;
                                }
                                break basePayment;

                            case "71":
                            case "91":
                                // For "71" and "91" numbers the zone radio decides. South: "70"
                                // opens sbaPayView, "71" opens sbaOfferView, "80" opens fawryView,
                                // and any other code uses generalPaymentView. North: "9", "36" and
                                // "72" use paymentView, "23" opens sbfOfferView, "27" and "34"
                                // open fawryView, and any other code uses generalPaymentView.
                                if (ctx.rdoSouthZone.isChecked()) {
                                    switch (OfferCode) {
                                        case "70": {
                                            BasePaySBA sbaPay = ctx.sbaPayView;
                                            MainPaymentActivity mainPaymentActivity = ctx.activityRef;
                                            String S3 = ctx.phoneInput.getText().toString();
                                            sbaPay.activity = mainPaymentActivity;
                                            sbaPay.mobileNumber = S3;
                                            sbaPay.initialized = true;
                                            BasePaySBA.transId = OfferCode;
                                            sbaPay.validator = AppState.prefs;
                                            sbaPay.recycler = (RecyclerView) sbaPay.findViewById(R.id.offer_pay_recycler_view);
                                            sbaPay.items = new ArrayList<>();
                                            sbaPay.payLayout = (LinearLayout) sbaPay.findViewById(R.id.Online);
                                            sbaPay.listLayout = (LinearLayout) sbaPay.findViewById(R.id.table_layout);
                                            sbaPay.listLayout.setVisibility(View.VISIBLE);
                                            sbaPay.submitButton = (Button) sbaPay.findViewById(R.id.Btnquery);
                                            // transId was just set to "70" above, so the query
                                            // button and the online panel are always hidden for
                                            // this path.
                                            if (BasePaySBA.transId.equals("70")) {
                                                sbaPay.submitButton.setVisibility(View.GONE);
                                                sbaPay.payLayout.setVisibility(View.GONE);
                                            }
                                            OffersAdapter.listener = new SbaPayListener(sbaPay);
                                            sbaPay.defaultPayCheck = (CheckBox) sbaPay.findViewById(R.id.chk_pay_default);
                                            sbaPay.defaultPayCheck.setOnClickListener(new NoOpClickListener3());
                                            // The balance check and number validation run only for
                                            // 9-character numbers. A number starting with "7786"
                                            // gets a warning. A number starting with "7" that is
                                            // not one of the four listed repeated-digit numbers
                                            // passes, and if it starts with "71" its category list
                                            // loads on a PayCategoryLoader thread. Anything else,
                                            // such as a "91" number, gets the wrong-phone warning.
                                            if (sbaPay.mobileNumber.length() == 9) {
                                                if (Double.parseDouble(AppHelper.userToken.replace(",", "")) >= 10.0) {
                                                    String number = sbaPay.mobileNumber;
                                                    Context context = sbaPay.activity;
                                                    if (!number.isEmpty() && !number.trim().equals("") && number.length() == 9) {
                                                        if (number.substring(0, 4).equals("7786")) {
                                                            ScreenText.showMessage(sbaPay.activity, R.string.act_warning, context.getResources().getString(R.string.act_charging_number_alert), context);
                                                        } else if (number.substring(0, 1).equals("7")
                                                                && !number.equals("777777777")
                                                                && !number.equals("733333333")
                                                                && !number.equals("711111111")
                                                                && !number.equals("700000000")) {
                                                            if (number.substring(0, 2).equals("71")) {
                                                                sbaPay.listLayout.setVisibility(View.VISIBLE);
                                                                NcDatabaseHelper nrDB = AppState.prefs;
                                                                // The list SQL is a string resource whose "****"
                                                                // placeholder is replaced with the transaction code
                                                                // "70".
                                                                String listSql = sbaPay.activity.getResources().getString(R.string.sql_get_list_code).replace("****", "70");
                                                                new PayCategoryLoader(sbaPay, nrDB, listSql).start();
                                                            }
                                                        } else {
                                                            ScreenText.showMessage(sbaPay.activity, R.string.act_warning, context.getResources().getString(R.string.act_wrong_phone), context);
                                                        }
                                                    } else {
                                                        ScreenText.showMessage(sbaPay.activity, R.string.act_warning, context.getResources().getString(R.string.act_wrong_phone), context);
                                                    }
                                                } else {
                                                    Context context = sbaPay.activity;
                                                    String message = context.getResources().getString(R.string.act_wrong_balance);
                                                    ScreenText.showMessage(sbaPay.activity, R.string.act_fail, message, context);
                                                }
                                            }
                                            shownView = ctx.sbaPayView;
                                            break showView;
                                        }
                                        case "71": {
                                            BaseOfferSBA sbaOffer = ctx.sbaOfferView;
                                            MainPaymentActivity mainPaymentActivity3 = ctx.activityRef;
                                            sbaOffer.initialize(ctx.phoneInput.getText().toString(), title, mainPaymentActivity3);
                                            shownView = ctx.sbaOfferView;
                                            break showView;
                                        }
                                        case "80":
                                            break fawryPayment;
                                        default:
                                            break generalPayment;
                                    }
                                }
                                if (ctx.rdoNorthZone.isChecked()) {
                                    switch (OfferCode) {
                                        case "9":
                                        case "36":
                                        case "72":
                                            break basePayment;
                                        case "23": {
                                            // Stage 4 lets the query button run the sbfOfferView
                                            // phone check again.
                                            ctx.selectionStage = 4;
                                            BaseOfferSBF sbfOffer = ctx.sbfOfferView;
                                            MainPaymentActivity mainPaymentActivity = ctx.activityRef;
                                            sbfOffer.init(ctx.phoneInput.getText().toString(), mainPaymentActivity);
                                            shownView = ctx.sbfOfferView;
                                            break showView;
                                        }
                                        case "27":
                                        case "34":
                                            break fawryPayment;
                                        default:
                                            break generalPayment;
                                    }
                                }
                                // Only reached when neither zone radio is checked. Nothing is
                                // shown, and every view stays hidden.
                                return;

                            case "77":
                            case "78":
                            case "97":
                                // On these prefixes, code "5" uses paymentView with stage 1, "7"
                                // opens ymbOfferView, "32" opens fawryView, "38" opens
                                // rialTransferView, and any other code uses generalPaymentView.
                                switch (OfferCode) {
                                    case "5":
                                        ctx.selectionStage = 1;
                                        break basePayment;
                                    case "7": {
                                        ctx.selectionStage = 2;
                                        BaseOfferYMB ymbOffer = ctx.ymbOfferView;
                                        MainPaymentActivity mainPaymentActivity = ctx.activityRef;
                                        String string = ctx.phoneInput.getText().toString();
                                        ymbOffer.activity = mainPaymentActivity;
                                        ymbOffer.phoneNumber = string;
                                        ymbOffer.initialized = true;
                                        ymbOffer.dbHelper = AppState.prefs;
                                        ymbOffer.offerGroups = new ArrayList<>();
                                        ymbOffer.offersList = (RecyclerView)
                                                ymbOffer.findViewById(R.id.ym_recyclerview);
                                        ymbOffer.amountText = (TextView)
                                                ymbOffer.findViewById(R.id.lbl_data2);
                                        ymbOffer.numberText = (TextView)
                                                ymbOffer.findViewById(R.id.lbl_data3);
                                        TextView title2Label = (TextView)
                                                ymbOffer.findViewById(R.id.lbl_title2);
                                        ymbOffer.balanceText = (TextView)
                                                ymbOffer.findViewById(R.id.lbl_datam);
                                        TextView titleMLabel = (TextView)
                                                ymbOffer.findViewById(R.id.lbl_titlem);
                                        ymbOffer.layoutEmpty =
                                                (LinearLayout) ymbOffer.findViewById(R.id.Online);
                                        ymbOffer.layoutResults =
                                                (LinearLayout) ymbOffer.findViewById(R.id.offline);
                                        ymbOffer.cancelButton = (Button)
                                                ymbOffer.findViewById(R.id.Btn_query);
                                        ymbOffer.layoutLoading =
                                                (LinearLayout) ymbOffer.findViewById(R.id.g1x);
                                        ymbOffer.confirmButton = (Button)
                                                ymbOffer.findViewById(R.id.btn_checkloan);
                                        ymbOffer.rbFirstSim = (RadioButton)
                                                ymbOffer.findViewById(R.id.rdo3g);
                                        ymbOffer.rbSecondSim = (RadioButton)
                                                ymbOffer.findViewById(R.id.rdo1x);
                                        ymbOffer.rbPlanA = (RadioButton)
                                                ymbOffer.findViewById(R.id.rdo_prepid);
                                        ymbOffer.rbPlanC = (RadioButton)
                                                ymbOffer.findViewById(R.id.rdo_pstpid);
                                        ymbOffer.rbPlanF = (RadioButton)
                                                ymbOffer.findViewById(R.id.rdo_ruim_num);
                                        ymbOffer.rbPlanD = (RadioButton)
                                                ymbOffer.findViewById(R.id.rdo_prog_num);
                                        ymbOffer.chkLoanOnly = (CheckBox)
                                                ymbOffer.findViewById(R.id.rdo_data_num);
                                        ymbOffer.chkDefault =
                                                (CheckBox) ymbOffer.findViewById(R.id.chk_pay_default);
                                        ymbOffer.chkDefault.setOnClickListener(new NoOpClickListener());
                                        ymbOffer.confirmButton.setOnClickListener(new NoOpClickListener());
                                        ymbOffer.rbFirstSim.setOnClickListener(new OfferModeClickListener(ymbOffer, 0));
                                        ymbOffer.rbSecondSim.setOnClickListener(new YmbTabClickListener(ymbOffer));
                                        ymbOffer.rbPlanA.setVisibility(View.GONE);
                                        ymbOffer.rbPlanC.setVisibility(View.GONE);
                                        ymbOffer.rbPlanA.setOnClickListener(new OfferActionClickListener(ymbOffer, 0));
                                        ymbOffer.rbPlanC.setOnClickListener(new ClickDispatcher(6, ymbOffer));

                                        ymbOffer.rbPlanF.setOnClickListener(new YmbSelectClickListener(ymbOffer));
                                        ymbOffer.rbPlanD.setOnClickListener(new OfferModeClickListener(ymbOffer, 1));
                                        ymbOffer.chkLoanOnly.setOnCheckedChangeListener(new YmbCheckChangeListener(ymbOffer));
                                        AppHelper.networkOnline = App.settings.getBoolean("QueryVal");
                                        ymbOffer.cancelButton.setOnClickListener(new OfferActionClickListener(ymbOffer, 1));
                                        ymbOffer.setButtonsEnabled(false);
                                        // extraFee is static on BaseOfferYMB. It is read from a
                                        // service-minimum parameter, with "122" passed as the
                                        // default. Double.parseDouble throws if the stored value
                                        // is not numeric.
                                        BaseOfferYMB.extraFee = Double.parseDouble(ymbOffer.dbHelper.getServiceMinimumParam("PrepaidLoanAmount", "122"));

                                        // Covers numbers of the mobile length, and "97" numbers of
                                        // 10 characters. With a balance of 10 or more and the
                                        // network up, defaults are set; if QueryVal is on, the
                                        // offers query is sent and the block ends. With a balance
                                        // below 10 and the network up, an error shows and the
                                        // block ends. Every other case (online with QueryVal off,
                                        // or offline at any balance) falls through to the panel
                                        // setup at the end of the block.
                                        loanCheck:
                                        {
                                            if (ymbOffer.phoneNumber.length() == AppState.getMobileNumberLength()
                                                    || ymbOffer.phoneNumber.startsWith("97") && ymbOffer.phoneNumber.length() == 10) {
                                                double balance = Double.parseDouble(AppHelper.userToken.replace(",", ""));
                                                boolean online = AppState.isNetworkAvailable(ymbOffer.activity);
                                                if (balance >= 10.0) {
                                                    if (online) {
                                                        ymbOffer.layoutResults.setVisibility(View.VISIBLE);
                                                        // Defaults for the first query: mobile type "2", UIM
                                                        // type "1", the matching radios checked, no query
                                                        // sent and no pending loan.
                                                        ymbOffer.mobileType = "2";
                                                        ymbOffer.uimType = "1";
                                                        ymbOffer.rbPlanF.setChecked(true);
                                                        ymbOffer.rbPlanA.setChecked(true);
                                                        ymbOffer.rbPlanA.setVisibility(View.VISIBLE);
                                                        ymbOffer.rbPlanC.setVisibility(View.VISIBLE);
                                                        ymbOffer.querySent = false;
                                                        ymbOffer.pendingLoan = Boolean.FALSE;
                                                        ymbOffer.bundleType = "1";
                                                        if (AppHelper.networkOnline) {
                                                            ymbOffer.sendOffersQuery();
                                                            break loanCheck;
                                                        }
                                                    }
                                                } else if (online) {
                                                    Context context = ymbOffer.activity;
                                                    String message = context.getResources().getString(R.string.act_wrong_balance);
                                                    ScreenText.showMessage(ymbOffer.activity, R.string.act_fail, message, context);
                                                    break loanCheck;
                                                }
                                                ymbOffer.layoutEmpty.setVisibility(View.GONE);
                                                ymbOffer.layoutResults.setVisibility(View.VISIBLE);
                                                ymbOffer.layoutLoading.setVisibility(View.GONE);
                                                ymbOffer.confirmButton.setVisibility(View.GONE);
                                                ymbOffer.bundleType = "1";
                                            }
                                        }
                                        // Runs for every number length, after the loan check:
                                        // the listed categories of the view's transaction.
                                        ymbOffer.bundleCategories = ymbOffer.dbHelper.getMainOfferCategory(ymbOffer.transactionId);
                                        OffersAdapter.listener = new YmbOfferListener(ymbOffer);
                                        shownView = ctx.ymbOfferView;
                                        break showView;
                                    }
                                    case "32":
                                        break fawryPayment;
                                    case "38": {
                                        BaseRialTransfer rial = ctx.rialTransferView;
                                        MainPaymentActivity activityRef = ctx.activityRef;
                                        String mobNum = ctx.phoneInput.getText().toString();
                                        rial.activity = activityRef;
                                        rial.phoneNumber = mobNum;
                                        rial.initialized = true;
                                        rial.settings = AppState.prefs;
                                        rial.amountInput = (EditText) rial.findViewById(R.id.txt_amount);
                                        rial.labelView = (TextView) rial.findViewById(R.id.lbl_amounttext);
                                        rial.confirmButton = (Button) rial.findViewById(R.id.btn_transfer);
                                        rial.cancelButton = (Button) rial.findViewById(R.id.btn_payment_sms);
                                        rial.confirmButton.setOnClickListener(new TransferClickListener(rial));
                                        rial.cancelButton.setOnClickListener(new RialTransferClickListener(rial));
                                        rial.firstRadio = (RadioButton) rial.findViewById(R.id.rdo_ymb_num);
                                        // The first radio is checked and selectedOption is set to
                                        // "13" together, so the stored option matches the visible
                                        // choice before any click.
                                        rial.firstRadio.setChecked(true);
                                        rial.selectedOption = "13";
                                        rial.firstRadio.setOnClickListener(new RialMinBalanceClickListener(rial));
                                        rial.secondRadio = (RadioButton) rial.findViewById(R.id.rdo_rial_num);
                                        rial.secondRadio.setOnClickListener(new DealerMinBalanceClickListener(rial));
                                        rial.amountInput.addTextChangedListener(new RialAmountWatcher(rial));
                                        // The amount watcher is attached before the buttons are
                                        // enabled, so the enabled field already has the watcher.
                                        rial.setButtonsEnabled(true);
                                        // Applies the a1.ttf font at size 20 to the note text,
                                        // then moves focus to the amount field.
                                        AppHelper.applyTextViewFont(rial.activity, (TextView) rial.findViewById(R.id.txt_note), "a1.ttf", 20.0F);
                                        rial.amountInput.requestFocus();
                                        shownView = ctx.rialTransferView;
                                        break showView;
                                    }
                                    default:
                                        break generalPayment;
                                }

                            case "79": {
                                // Only code "73" opens adenNetView. Any other code on a "79"
                                // number uses generalPaymentView.
                                if (!OfferCode.equals("73")) {
                                    break generalPayment;
                                }
                                AdenNet adennet = ctx.adenNetView;
                                MainPaymentActivity MAintxt = ctx.activityRef;
                                String S = ctx.phoneInput.getText().toString();
                                adennet.activity = MAintxt;
                                // AdenNet.mobileNumber and title are static, shared by all
                                // instances.
                                AdenNet.mobileNumber = S;
                                AdenNet.serviceName = MAintxt.getResources().getString(R.string.lyt_aden_net_text);
                                adennet.initialized = true;
                                adennet.selectedCategory = AppState.prefs;
                                adennet.recyclerView = (RecyclerView) adennet.findViewById(R.id.offer_recycler_view);
                                adennet.services = new ArrayList<>();
                                LinearLayout chk = (LinearLayout) adennet.findViewById(R.id.horizontalView);
                                chk.setVisibility(View.VISIBLE);
                                Button qr = (Button) adennet.findViewById(R.id.BtnQuery4G);
                                qr.setVisibility(View.GONE);
                                adennet.listContainer = (LinearLayout) adennet.findViewById(R.id.Aden_btns);
                                LinearLayout chktxt = (LinearLayout) adennet.findViewById(R.id.details_txt);
                                AmountFormatter.setup(adennet.activity);
                                adennet.balanceLabel = (TextView) adennet.findViewById(R.id.txt_names);
                                adennet.amountLabel = (TextView) adennet.findViewById(R.id.txt_des);
                                adennet.listContainer.setVisibility(View.GONE);
                                adennet.defaultCheckBox = (CheckBox) adennet.findViewById(R.id.chk_pay_def);
                                adennet.defaultCheckBox.setOnClickListener(new EmptyClickListener());
                                adennet.confirmButton = (Button) adennet.findViewById(R.id.btn_payment_sms);
                                adennet.confirmButton.setOnClickListener(new AdenNetClickListener(adennet));
                                adennet.cancelButton = (Button) adennet.findViewById(R.id.btn_submit);
                                // The button stored as cancelButton is relabelled with the submit
                                // text and sends through PaymentPriceClickListener. It is hidden
                                // when offline, while confirmButton, the SMS-side button, is
                                // always shown.
                                adennet.cancelButton.setText(adennet.activity.getResources().getString(R.string.sim_submit));
                                adennet.cancelButton.setOnClickListener(new PaymentPriceClickListener(adennet));
                                OffersAdapter.listener = new AdenOfferListener(adennet);
                                if (!AppState.isNetworkAvailable(adennet.activity)) {
                                    adennet.cancelButton.setVisibility(View.GONE);
                                }
                                adennet.confirmButton.setVisibility(View.VISIBLE);
                                // Setup ends with reset(false). resetScreen and the text watcher
                                // call reset(true) instead.
                                ctx.adenNetView.reset(false);
                                shownView = ctx.adenNetView;
                                break showView;
                            }

                            // Any other two-digit prefix shows nothing, since all views were
                            // already hidden above.
                            default:
                                return;
                        }
                        // fawryView setup, shared by codes "26" and "33" (26, 73, 93), "80" (south
                        // zone), "27" and "34" (north zone) and "32" (77, 78, 97).
                        BaseFawry fawry = ctx.fawryView;
                        MainPaymentActivity mainPaymentActivity = ctx.activityRef;
                        String phone = ctx.phoneInput.getText().toString();
                        int region = MainPaymentActivity.regionCode;
                        fawry.activity = mainPaymentActivity;
                        fawry.mobileNumber = phone;
                        fawry.retryCount = region;
                        fawry.initialized = true;
                        fawry.category = AppState.prefs;
                        fawry.balanceLabel = (TextView) fawry.findViewById(R.id.lbl_amounttext);
                        ((Button) fawry.findViewById(R.id.btn_clear)).setOnClickListener(new FawryClearClickListener(fawry));
                        fawry.cancelButton = (Button) fawry.findViewById(R.id.btn_payment);
                        fawry.cancelButton.setOnClickListener(new FawryPayClickListener(fawry));
                        fawry.confirmButton = (Button) fawry.findViewById(R.id.btn_payment_sms);
                        fawry.confirmButton.setOnClickListener(new FawryTransferClickListener(fawry));
                        // The online payment button shows only when the network is up. The
                        // SMS-side button is enabled in every case.
                        if (AppState.isNetworkAvailable(fawry.activity)) {
                            fawry.cancelButton.setVisibility(View.VISIBLE);
                        } else {
                            fawry.cancelButton.setVisibility(View.GONE);
                        }
                        fawry.confirmButton.setEnabled(true);
                        // Charge units load on a background thread only for a full-length mobile
                        // number. The Handler created here on the UI thread receives the result.
                        if (fawry.mobileNumber.length() == AppState.getMobileNumberLength()) {
                            Handler handler = new Handler();
                            new Thread(new ChargeUnitLoader(fawry, handler)).start();
                        }
                        fawry.serviceId = "JD";
                        fawry.defaultCheckBox = (CheckBox) fawry.findViewById(R.id.chk_pay_default);
                        fawry.defaultCheckBox.setOnClickListener(new EmptyClickListener());
                        fawry.amountInput = (EditText) fawry.findViewById(R.id.txt_amount);
                        // The amount watcher is attached before the field is cleared and tagged
                        // "0", so it also sees the clearing. The controls then start disabled.
                        fawry.amountInput.addTextChangedListener(new FawryAmountWatcher(fawry));
                        fawry.amountInput.setText("");
                        fawry.amountInput.setTag("0");
                        fawry.setControlsEnabled(false);
                        shownView = ctx.fawryView;
                        break showView;
                    }
                    // paymentView setup. It is reached from codes "8" and "81" (26, 73, 93), "10"
                    // (70, 90), "9", "36" and "72" in the north zone (71, 91), and "5" (77, 78,
                    // 97).
                    BasePayment Paypayment = ctx.paymentView;
                    String phone = ctx.phoneInput.getText().toString();
                    Paypayment.activity = ctx.activityRef;
                    Paypayment.phone = phone;
                    Paypayment.serviceName = title;
                    Paypayment.initialized = true;
                    // cachedText is static on BasePayment, so every paymentView shares the last
                    // offer code. The hint and the watcher choice below read it.
                    BasePayment.cachedText = OfferCode;
                    Paypayment.prefs = AppState.prefs;
                    Paypayment.list = (RecyclerView) Paypayment.findViewById(R.id.offer_pay_recycler_view);
                    Paypayment.items = new ArrayList<>();
                    // The offers list reports taps together with this item's operator type and
                    // transaction type.
                    OffersAdapter.listener = new BasePaymentActionListener(Paypayment, oprType, transType);
                    Paypayment.dueView = (TextView) Paypayment.findViewById(R.id.lbl_data2);
                    Paypayment.priceView = (TextView) Paypayment.findViewById(R.id.lbl_data3);
                    Paypayment.titleView = (TextView) Paypayment.findViewById(R.id.lbl_title2);
                    Paypayment.statusView = (TextView) Paypayment.findViewById(R.id.lbl_datam);
                    Paypayment.headerRow = (LinearLayout) Paypayment.findViewById(R.id.Online);
                    Paypayment.amountLayout = (LinearLayout) Paypayment.findViewById(R.id.lnr_amount);
                    Paypayment.tableLayout = (LinearLayout) Paypayment.findViewById(R.id.table_layout);
                    Paypayment.threeBoxLayout = (LinearLayout) Paypayment.findViewById(R.id.three_box);
                    Paypayment.headerRow.setVisibility(View.GONE);
                    Paypayment.priceInput = (EditText) Paypayment.findViewById(R.id.txt_netamount);
                    Paypayment.valueInput = (EditText) Paypayment.findViewById(R.id.txt_amt);
                    Paypayment.codeInput = (EditText) Paypayment.findViewById(R.id.txt_netedit);
                    Paypayment.netEditLayout = (TextInputLayout) Paypayment.findViewById(R.id.h_net);
                    Paypayment.cancelButton = (Button) Paypayment.findViewById(R.id.Btnquery);
                    Paypayment.priceInput.getText().clear();
                    Paypayment.valueInput.getText().clear();
                    Paypayment.codeInput.getText().clear();
                    // transType "1" shows the amount entry boxes. "2" shows the offers table and
                    // clears busy so the next query runs.
                    if (transType.equals("1")) {
                        Paypayment.amountLayout.setVisibility(View.VISIBLE);
                        Paypayment.threeBoxLayout.setVisibility(View.VISIBLE);
                        Paypayment.tableLayout.setVisibility(View.GONE);
                    } else if (transType.equals("2")) {
                        Paypayment.amountLayout.setVisibility(View.GONE);
                        Paypayment.threeBoxLayout.setVisibility(View.GONE);
                        Paypayment.tableLayout.setVisibility(View.VISIBLE);
                        Paypayment.busy = false;
                    }
                    ((TextInputLayout) Paypayment.findViewById(R.id.h1)).setHint(BasePayment.cachedText.equals("36") ? "التكلفة" : !OfferCode.equals("81") && !OfferCode.equals("72") ? "صافي الرصيد" : "عدد الوحدات");
                    Paypayment.valueInput.setFocusable(true);
                    Paypayment.defaultCheck = (CheckBox) Paypayment.findViewById(R.id.chk_pay_default);
                    Paypayment.defaultCheck.setOnClickListener(new PaymentClearClickListener(Paypayment));
                    Paypayment.cancelButton.setOnClickListener(new PaymentClickListener(Paypayment, transType));
                    Paypayment.confirmButton = (Button) Paypayment.findViewById(R.id.btn_payment_sms);
                    Paypayment.confirmButton.setEnabled(true);
                    Paypayment.confirmButton.setOnClickListener(new AmountCheckListener(Paypayment, oprType, transType));
                    Paypayment.payButton = (Button) Paypayment.findViewById(R.id.btn_payment);
                    Paypayment.payButton.setOnClickListener(new PaymentSubmitListener(Paypayment, oprType, transType));
                    // Applies to a full-length number, or a "97" number of 10 characters. With a
                    // balance of 10 or more: online with QueryVal on, the header row shows and the
                    // balance check is scheduled; online with QueryVal off, the pay button shows;
                    // offline, the list loads for transType "2", the online buttons and header are
                    // hidden and the SMS button shows. A balance below 10 shows the error whether
                    // or not the network is up.
                    if (Paypayment.phone.length() == AppState.getMobileNumberLength() || (Paypayment.phone.startsWith("97") && Paypayment.phone.length() == 10)) {
                        double balance = Double.parseDouble(AppHelper.userToken.replace(",", ""));
                        Context context = Paypayment.activity;
                        if (balance >= 10.0) {
                            if (AppState.isNetworkAvailable(context)) {
                                AppHelper.networkOnline = App.settings.getBoolean("QueryVal");
                                if (AppHelper.networkOnline) {
                                    Paypayment.headerRow.setVisibility(View.VISIBLE);
                                    Paypayment.scheduleCheck(BasePayment.cachedText, transType);
                                } else {
                                    Paypayment.payButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (transType.equals("2")) {
                                    Paypayment.loadPaymentList(BasePayment.cachedText);
                                }
                                Paypayment.payButton.setVisibility(View.GONE);
                                Paypayment.cancelButton.setVisibility(View.GONE);
                                Paypayment.confirmButton.setVisibility(View.VISIBLE);
                                Paypayment.headerRow.setVisibility(View.GONE);
                            }
                        } else {
                            String message = context.getResources().getString(R.string.act_wrong_balance);
                            ScreenText.showMessage(Paypayment.activity, R.string.act_fail, message, context);
                        }
                    }
                    // Sets up pricing by prefix. Numbers not starting with "77", the
                    // default-number prefix or "97" take the first branch. There, "71" and "91"
                    // hide the code field and set watchers for codes "72" or "36"; "73", "26" and
                    // "93" hide it and set watchers only for code "81"; other prefixes such as
                    // "70" set nothing. The remaining numbers get the three-field calculation only
                    // for transType "1" with code "5". The watchers are stored on the view rather
                    // than attached here.
                    String taxFactor = "1.195";
                    if (!Paypayment.phone.substring(0, 2).equals("77") && !Paypayment.phone.substring(0, 2).equals(AppState.getDefaultNumber()) && !Paypayment.phone.startsWith("97")) {
                        if (!Paypayment.phone.substring(0, 2).equals("71") && !Paypayment.phone.startsWith("91")) {
                            if (Paypayment.phone.substring(0, 2).equals("73") || Paypayment.phone.startsWith("26") || Paypayment.phone.startsWith("93")) {
                                Paypayment.codeInput.setVisibility(View.GONE);
                                Paypayment.netEditLayout.setVisibility(View.GONE);
                                if (BasePayment.cachedText.equals("81")) {
                                    // The sell price comes from a service-minimum parameter, with
                                    // "1.195" passed as the default, and is handed to the first
                                    // watcher.
                                    String temp = Paypayment.prefs.getServiceMinimumParam("MTNSellPriceOpenUnits", "1.195");
                                    Paypayment.phoneWatcher = new AmountTextWatcher2(Paypayment, temp);
                                    Paypayment.amountWatcher = new ReverseAmountWatcher(Paypayment);
                                    Paypayment.valueInput.setOnTouchListener(new PaymentTouchListenerAdd(Paypayment));
                                    Paypayment.priceInput.setOnTouchListener(new PaymentTouchListenerRemove(Paypayment));
                                }
                            }
                        } else {
                            Paypayment.codeInput.setVisibility(View.GONE);
                            Paypayment.netEditLayout.setVisibility(View.GONE);
                            if (BasePayment.cachedText.equals("72")) {
                                Paypayment.valueInput.getText().clear();
                                Paypayment.priceInput.getText().clear();
                                // Both fields are emptied first. The rate comes from a
                                // service-minimum parameter, with "12" passed as the default.
                                String temp = Paypayment.prefs.getServiceMinimumParam("SabaFoneSellPrice", "12");
                                Paypayment.phoneWatcher = new RateAmountWatcher(Paypayment, temp);
                                Paypayment.amountWatcher = new AmountTextWatcher3(Paypayment);
                                Paypayment.valueInput.setOnTouchListener(new PaymentTouchListener(Paypayment));
                                Paypayment.priceInput.setOnTouchListener(new AmountFieldTouchListener(Paypayment));
                            }
                            if (BasePayment.cachedText.equals("36")) {
                                Paypayment.phoneWatcher = new AmountTextWatcher(Paypayment);
                                Paypayment.amountWatcher = new PaymentAmountWatcher(Paypayment);
                                Paypayment.valueInput.setOnTouchListener(new PaymentFocusInListener(Paypayment));
                                Paypayment.priceInput.setOnTouchListener(new PaymentFocusOutListener(Paypayment));
                            }
                        }
                    } else if (transType.equals("1") && BasePayment.cachedText.equals("5")) {
                        Paypayment.codeInput.setVisibility(View.VISIBLE);
                        Paypayment.netEditLayout.setVisibility(View.VISIBLE);
                        RechargePricing.multiplierEnabled = false;
                        NcDatabaseHelper ncdb = Paypayment.prefs;
                        ncdb.readableDb = ncdb.getReadableDatabase();
                        // upper(OID) matches the parameter name whatever its stored case. Only
                        // parameters of type SERVICEMINIMUMS are considered, and the first row's
                        // ParameterValue is used.
                        String selectQueryTaxFactor = "SELECT * FROM SysParams WHERE upper(OID)='" + "TaxFactor".toUpperCase() + "' AND parameterType='SERVICEMINIMUMS'";
                        String temp = null;
                        try {
                            Cursor c = ncdb.readableDb.rawQuery(selectQueryTaxFactor, null);
                            if (c != null) {
                                if (c.moveToNext()) {
                                    taxFactor = c.getString(c.getColumnIndex("ParameterValue"));
                                }
                                c.close();
                            }
                            // With no matching row, temp keeps "1.195". If rawQuery throws, temp
                            // stays null and lastPhone becomes null.
                            temp = taxFactor;
                        } catch (SQLException sqe) {
                        }
                        Paypayment.lastPhone = temp;
                        Paypayment.phoneWatcher = new PaymentAmountWatcher2(Paypayment, OfferCode);
                        Paypayment.amountWatcher = new PaymentTotalWatcher(Paypayment, OfferCode);
                        Paypayment.helper = new PaymentCalcWatcher(Paypayment, OfferCode);
                        Paypayment.valueInput.setOnTouchListener(new ValueFieldTouchListener(Paypayment));
                        Paypayment.priceInput.setOnTouchListener(new PriceFieldTouchListener(Paypayment));
                        Paypayment.codeInput.setOnTouchListener(new CodeFieldTouchListener(Paypayment));
                    }
                    shownView = ctx.paymentView;
                    break showView;
                }
                // For "0" numbers, code "11" opens telPayView (stage 8), "12" opens netPayView
                // (stage 7), and any other code falls through to generalPaymentView.
                if (OfferCode.equals("11")) {
                    ctx.selectionStage = 8;
                    BaseTelPay telPay = ctx.telPayView;
                    // cachedText (the query type) is set to "4" here, so the null check further
                    // down always keeps "4".
                    telPay.cachedText = "4";
                    MainPaymentActivity activityRef1 = ctx.activityRef;
                    String phone = ctx.phoneInput.getText().toString();
                    telPay.activity = activityRef1;
                    telPay.phoneNumber = phone;
                    telPay.initialized = true;
                    BaseTelPay.transId = OfferCode;
                    telPay.detailLabelOne = (TextView) telPay.findViewById(R.id.lbl_data1);
                    telPay.detailLabelTwo = (TextView) telPay.findViewById(R.id.lbl_data2);
                    telPay.detailLabelThree = (TextView) telPay.findViewById(R.id.lbl_data3);
                    telPay.contentLayout = (LinearLayout) telPay.findViewById(R.id.Online);
                    telPay.cancelButton = (Button) telPay.findViewById(R.id.BtnQuery);
                    telPay.defaultCheck = (CheckBox) telPay.findViewById(R.id.chk_pay_default);
                    telPay.defaultCheck.setOnClickListener(new TelPayTypeClickListener(telPay));
                    telPay.detailLabelFour = (TextView) telPay.findViewById(R.id.lbl_title1);
                    telPay.balanceView = (TextView) telPay.findViewById(R.id.lbl_title2);
                    telPay.titleView = (TextView) telPay.findViewById(R.id.lbl_title3);
                    telPay.subtitleView = (TextView) telPay.findViewById(R.id.lbl_amounttext);
                    telPay.amountField = (EditText) telPay.findViewById(R.id.txt_amount);
                    telPay.cancelButton.setOnClickListener(new TelPayQueryClickListener(telPay));
                    telPay.payButton = (Button) telPay.findViewById(R.id.btn_payment);
                    telPay.payButton.setOnClickListener(new TelPaySubmitListener(telPay));
                    telPay.confirmButton = (Button) telPay.findViewById(R.id.btn_payment_sms);
                    telPay.confirmButton.setOnClickListener(new TelPaySmsClickListener(telPay));

                    // The lookup block runs for 8-character numbers, or 7-character numbers
                    // starting with "9". Online with QueryVal on, the pay button and the details
                    // panel show and the request starts. Online with QueryVal off, and offline,
                    // requestSent is cleared, the SMS button shows and the details panel is
                    // hidden; the pay button shows only when online.
                    boolean enabled = telPay.phoneNumber.toString().subSequence(0, 1).equals("9") && telPay.phoneNumber.toString().length() == 7;
                    if (telPay.phoneNumber.toString().length() == 8 || enabled) {
                        if (AppState.isNetworkAvailable(telPay.activity)) {
                            AppHelper.networkOnline = App.settings.getBoolean("QueryVal");
                            if (AppHelper.networkOnline) {
                                telPay.payButton.setVisibility(View.VISIBLE);
                                telPay.contentLayout.setVisibility(View.VISIBLE);
                                telPay.startRequest();
                            } else {
                                telPay.requestSent = false;
                                telPay.payButton.setVisibility(View.VISIBLE);
                                telPay.confirmButton.setVisibility(View.VISIBLE);
                                telPay.contentLayout.setVisibility(View.GONE);
                            }
                        } else {
                            telPay.requestSent = false;
                            telPay.payButton.setVisibility(View.GONE);
                            telPay.confirmButton.setVisibility(View.VISIBLE);
                            telPay.contentLayout.setVisibility(View.GONE);
                        }
                    }
                    String queryType = telPay.cachedText;
                    telPay.cachedText = queryType != null ? queryType : "";
                    // providerCode was just set to "001", so the else branch below always runs for
                    // tel pay. Title 3 then gets the query text and the second label pair stays
                    // invisible.
                    telPay.providerCode = "001";
                    // balanceView and detailLabelTwo get zero weight and zero width, so the other
                    // labels in their rows take the space. The branch below keeps them invisible.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) telPay.balanceView.getLayoutParams();
                    layoutParams.weight = 0.0F;
                    layoutParams.width = 0;
                    telPay.balanceView.setLayoutParams(layoutParams);
                    telPay.balanceView.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) telPay.detailLabelTwo.getLayoutParams();
                    layoutParams1.weight = 0.0F;
                    layoutParams1.width = 0;
                    telPay.detailLabelTwo.setLayoutParams(layoutParams1);
                    telPay.detailLabelTwo.setVisibility(View.INVISIBLE);
                    // RechargePricing.multiplierEnabled is static, so the false value stays for
                    // any later reader until something sets it again.
                    RechargePricing.multiplierEnabled = false;
                    // The watcher is attached before the field is cleared, so it sees the empty
                    // amount. The controls are then enabled and the amount field takes focus.
                    telPay.amountField.addTextChangedListener(new TelAmountWatcher(telPay));
                    telPay.amountField.getText().clear();
                    telPay.setControlsEnabled(true);

                    if (telPay.providerCode.equals("025")) {
                        StringResUtils.setTextFromResource(telPay.activity, R.string.act_expire_date, telPay.titleView);
                        telPay.detailLabelTwo.setVisibility(View.VISIBLE);
                        telPay.balanceView.setVisibility(View.VISIBLE);
                    } else {
                        StringResUtils.setTextFromResource(telPay.activity, R.string.act_query_title3, telPay.titleView);
                        telPay.detailLabelTwo.setVisibility(View.INVISIBLE);
                        telPay.balanceView.setVisibility(View.INVISIBLE);
                    }
                    telPay.amountField.requestFocus();
                    shownView = ctx.telPayView;
                    break showView;
                }
                if (OfferCode.equals("12")) {
                    ctx.selectionStage = 7;
                    BaseNetPay netPayView = ctx.netPayView;
                    MainPaymentActivity activityRef2 = ctx.activityRef;
                    String SSS = ctx.phoneInput.getText().toString();

                    netPayView.activity = activityRef2;
                    netPayView.msisdn = SSS;
                    BaseNetPay.transId = OfferCode;
                    netPayView.initialized = true;
                    netPayView.recycler = (RecyclerView) netPayView.findViewById(R.id.net_recycler_view);
                    netPayView.items = new ArrayList<>();
                    netPayView.detailLabel1 = (TextView) netPayView.findViewById(R.id.lbl_data1);
                    netPayView.detailLabel2 = (TextView) netPayView.findViewById(R.id.lbl_data2);
                    netPayView.detailLabel3 = (TextView) netPayView.findViewById(R.id.lbl_data3);
                    netPayView.offersLayout = (LinearLayout) netPayView.findViewById(R.id.Online);
                    netPayView.cancelButton = (Button) netPayView.findViewById(R.id.BtnQuery);
                    netPayView.defaultCheck = (CheckBox) netPayView.findViewById(R.id.chk_pay_default);
                    netPayView.detailLabel4 = (TextView) netPayView.findViewById(R.id.lbl_title1);
                    netPayView.detailLabel5 = (TextView) netPayView.findViewById(R.id.lbl_title2);
                    netPayView.detailLabel6 = (TextView) netPayView.findViewById(R.id.lbl_title3);
                    netPayView.detailLabel7 = (TextView) netPayView.findViewById(R.id.lbl_amounttext);
                    netPayView.amountInput = (EditText) netPayView.findViewById(R.id.txt_amount);
                    netPayView.cancelButton.setOnClickListener(new NetPayQueryClickListener(netPayView));
                    OffersAdapter.listener = new NetPayOfferListener(netPayView);

                    netPayView.payButton = (Button) netPayView.findViewById(R.id.btn_payment);
                    netPayView.payButton.setOnClickListener(new PayButtonClickListener(netPayView));
                    netPayView.confirmButton = (Button) netPayView.findViewById(R.id.btn_payment_sms);
                    netPayView.confirmButton.setOnClickListener(new NetPaySmsClickListener(netPayView));

                    // Uses the same gating as telPayView: 8-character numbers, or 7-character
                    // numbers starting with "9". Online with QueryVal on, the offers panel shows
                    // and sendSmsInBackground starts. Otherwise requestSent is cleared and the SMS
                    // button shows, and the pay button shows only when online.
                    boolean enabled = netPayView.msisdn.toString().subSequence(0, 1).equals("9") && netPayView.msisdn.toString().length() == 7;
                    if (netPayView.msisdn.toString().length() == 8 || enabled) {
                        if (AppState.isNetworkAvailable(netPayView.activity)) {
                            AppHelper.networkOnline = App.settings.getBoolean("QueryVal");
                            if (AppHelper.networkOnline) {
                                netPayView.payButton.setVisibility(View.VISIBLE);
                                netPayView.offersLayout.setVisibility(View.VISIBLE);
                                netPayView.sendSmsInBackground();
                            } else {
                                netPayView.requestSent = false;
                                netPayView.payButton.setVisibility(View.VISIBLE);
                                netPayView.confirmButton.setVisibility(View.VISIBLE);
                                netPayView.offersLayout.setVisibility(View.GONE);
                            }

                        } else {
                            netPayView.requestSent = false;
                            netPayView.payButton.setVisibility(View.GONE);
                            netPayView.confirmButton.setVisibility(View.VISIBLE);
                            netPayView.offersLayout.setVisibility(View.GONE);
                        }
                    }
                    // customerId is "025" here, so the expiry-date branch below always runs for
                    // net pay.
                    netPayView.customerId = "025";
                    // The watcher is attached before setText(""), so it sees the cleared amount
                    // before the buttons are enabled.
                    netPayView.amountInput.addTextChangedListener(new NetPayAmountWatcher(netPayView));
                    netPayView.amountInput.setText("");
                    netPayView.setButtonsEnabled(true);

                    if (netPayView.customerId.equals("025")) {
                        StringResUtils.setTextFromResource(netPayView.activity, R.string.act_expire_date, netPayView.detailLabel6);
                        netPayView.detailLabel2.setVisibility(View.VISIBLE);
                        netPayView.detailLabel5.setVisibility(View.VISIBLE);
                    } else {
                        StringResUtils.setTextFromResource(netPayView.activity, R.string.act_query_title3, netPayView.detailLabel6);
                        netPayView.detailLabel2.setVisibility(View.INVISIBLE);
                        netPayView.detailLabel5.setVisibility(View.INVISIBLE);
                    }
                    netPayView.amountInput.requestFocus();
                    shownView = ctx.netPayView;
                    break showView;
                }
            }
            // generalPaymentView covers every code that no branch above claims, including "0"
            // numbers with codes other than "11" and "12". setup receives all of the call's
            // values.
            ctx.generalPaymentView.setup(ctx.activityRef, ctx.phoneInput.getText().toString(), title, OfferCode, oprType, transType);
            shownView = ctx.generalPaymentView;
        }
        // Every path that reaches this line has assigned shownView. The early returns skip it and
        // leave all views hidden.
        shownView.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the balance line as the balance title, ": (", userToken and ")", for example
     * "<title>: (1,250)". It then asks MainActivity and BaseActivity to refresh their balance
     * displays through their static methods.
     */
    public static void refreshBalance(MainPaymentActivity ctx) {
        ctx.balanceView.setText(ctx.activityRef.getResources().getString(R.string.lyt_balance_title) + ": (" + AppHelper.userToken + ")");
        MainActivity.updateBalances();
        BaseActivity.updateBalanceViews();
    }

    /**
     * The phone field and the query button are enabled whatever the arguments are; only the
     * contacts and copy buttons follow them. The zone radio group is also unchecked, so a zone has
     * to be picked again. Callers pass (true, false) on a reset or an incomplete number, and
     * (false, true) once a complete number is accepted.
     */
    public final void setInputState(boolean enableBtn, boolean enabled) {
        this.phoneInput.setEnabled(true);
        this.contactsButton.setEnabled(enableBtn);
        this.queryButton.setEnabled(true);
        this.copyButton.setEnabled(enabled);
        this.rdoServiceType.clearCheck();
    }

    /**
     * Returns the screen to its empty state. It clears the number, name and grid, sets stage 0,
     * hides all thirteen views and calls reset on each view whose flag shows it was set up
     * (sbaOfferView uses loaded). It also hides and unchecks both zone radios and restores the
     * default title. The text watcher repeats these steps for a number of eight characters or
     * fewer, but keeps the text.
     */
    public final void resetScreen() {
        setInputState(true, false);
        // Once onCreate has attached the text watcher, this setText("") fires it, and its
        // empty-text branch only resets the header colours.
        this.phoneInput.setText("");
        this.subscriberNameView.setText("");
        this.offerItems.clear();
        this.recyclerView_Ser.removeAllViews();
        // Black undoes any colour set through BaseOfferYMB.colorListener.
        this.phoneInput.setTextColor(getResources().getColor(R.color.black));
        this.selectionStage = 0;
        this.paymentView.setVisibility(View.GONE);
        if (this.paymentView.initialized) {
            this.paymentView.clearForm();
        }
        this.generalPaymentView.setVisibility(View.GONE);
        if (this.generalPaymentView.initialized) {
            this.generalPaymentView.reset();
        }
        this.sbaPayView.setVisibility(View.GONE);
        if (this.sbaPayView.initialized) {
            this.sbaPayView.reset();
        }
        this.mtnOfferView.setVisibility(View.GONE);
        if (this.mtnOfferView.initialized) {
            this.mtnOfferView.reset();
        }
        this.sbfOfferView.setVisibility(View.GONE);
        if (this.sbfOfferView.initialized) {
            this.sbfOfferView.reset();
        }
        this.sbaOfferView.setVisibility(View.GONE);
        if (this.sbaOfferView.loaded) {
            this.sbaOfferView.reset();
        }
        this.ymbOfferView.setVisibility(View.GONE);
        if (this.ymbOfferView.initialized) {
            this.ymbOfferView.resetState();
        }

        this.telPayView.setVisibility(View.GONE);
        if (this.telPayView.initialized) {
            this.telPayView.resetForm();
        }
        this.netPayView.setVisibility(View.GONE);
        if (this.netPayView.initialized) {
            this.netPayView.reset();
        }
        this.fawryView.setVisibility(View.GONE);
        if (this.fawryView.initialized) {
            this.fawryView.resetForm();
        }
        this.adenNetView.setVisibility(View.GONE);
        if (this.adenNetView.initialized) {
            this.adenNetView.reset(true);
        }
        this.yemen4gView.setVisibility(View.GONE);
        if (this.yemen4gView.initialized) {
            this.yemen4gView.resetFields();
        }
        this.rialTransferView.setVisibility(View.GONE);
        if (this.rialTransferView.initialized) {
            this.rialTransferView.reset();
        }
        this.rdoNorthZone.setChecked(false);
        this.rdoNorthZone.setVisibility(View.GONE);
        this.rdoSouthZone.setChecked(false);
        this.rdoSouthZone.setVisibility(View.GONE);
        this.titleView.setText(this.activityRef.getResources().getString(R.string.lyt_mobopayment_label));
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.phoneInput, 0);
        this.phoneInput.requestFocus();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_payment);
        this.activityRef = this;
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Colouring the status bar needs API 21 (Lollipop) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.activityRef.getWindow().setStatusBarColor(this.activityRef.getResources().getColor(R.color.appColor));
        }
        // offerItems must exist before resetScreen and the grid callbacks use it.
        this.offerItems = new ArrayList<>();
        this.recyclerView_Ser = (RecyclerView) findViewById(R.id.ser_recyclerview);
        LinearLayout lnyr_foter = (LinearLayout) findViewById(R.id.lnyr_foter);
        this.btn_newuser = (LinearLayout) findViewById(R.id.btn_addnew);
        this.rdoServiceType = (RadioGroup) findViewById(R.id.segmented4);
        this.titleView = (TextView) this.toolbar.findViewById(R.id.title_text);
        this.paymentView = (BasePayment) findViewById(R.id.vw_payment);
        this.generalPaymentView = (GeneralPayment) findViewById(R.id.vm_General_pay);
        this.mtnOfferView = (BaseOfferMTN) findViewById(R.id.vw_offer_mtn);
        this.sbfOfferView = (BaseOfferSBF) findViewById(R.id.vw_offer_sbf);
        this.sbaOfferView = (BaseOfferSBA) findViewById(R.id.vw_offer_sba);
        this.ymbOfferView = (BaseOfferYMB) findViewById(R.id.vw_offer_ymb);
        this.telPayView = (BaseTelPay) findViewById(R.id.vw_offer_tel);
        this.sbaPayView = (BasePaySBA) findViewById(R.id.vw_pay_sba);
        this.netPayView = (BaseNetPay) findViewById(R.id.vw_offer_net);
        this.rialTransferView = (BaseRialTransfer) findViewById(R.id.vw_rialTrans);
        this.fawryView = (BaseFawry) findViewById(R.id.vw_fawry);
        this.adenNetView = (AdenNet) findViewById(R.id.vm_AdenNet);
        this.yemen4gView = (Yemen4G) findViewById(R.id.vm_Y4G);
        this.rdoNorthZone = (RadioButton) findViewById(R.id.rdo_north);
        this.rdoSouthZone = (RadioButton) findViewById(R.id.rdo_south);


        // The grid adapter calls this static listener with the tapped position. Both callbacks do
        // the same thing: store the item's title as selectedOfferId, then pass the title, hint,
        // code and subtitle as showServiceView's OfferCode, oprType, transType and title.
        // onItemCleared also catches and logs any exception, such as a position that is no longer
        // in offerItems.
        OperationsAdapter.selectionListener = new OperationsAdapter.SelectionListener() {
            public String TranType;
            public String OfferCode;

            @Override
            public final void onItemSelected(int pos) {
                MainPaymentActivity.selectedOfferId = MainPaymentActivity.this.offerItems.get(pos).title;
                TranType = MainPaymentActivity.this.offerItems.get(pos).subtitle;
                OfferCode = String.valueOf(MainPaymentActivity.this.offerItems.get(pos).code);
                String labeltype = MainPaymentActivity.this.offerItems.get(pos).hint;
                MainPaymentActivity.showServiceView(MainPaymentActivity.this, selectedOfferId, labeltype, OfferCode, TranType);
            }

            @Override
            public final void onItemCleared(int pos) {
                try {
                    MainPaymentActivity.selectedOfferId = MainPaymentActivity.this.offerItems.get(pos).title;
                    TranType = MainPaymentActivity.this.offerItems.get(pos).subtitle;
                    OfferCode = String.valueOf(MainPaymentActivity.this.offerItems.get(pos).code);
                    String labeltype = MainPaymentActivity.this.offerItems.get(pos).hint;
                    MainPaymentActivity.showServiceView(MainPaymentActivity.this, selectedOfferId, labeltype, OfferCode, TranType);
                } catch (Exception ex) {
                    Log.v("EXp12", ex.getMessage());
                }
            }

        };
        btnHome = findViewById(R.id.btnhome);
        btnOperation = findViewById(R.id.btn_operation);
        btnMang_user = findViewById(R.id.btn_manguser);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AmountFormatter.openHome(MainPaymentActivity.this.activityRef);
            }
        });
        // OperationActivity.queryMode is static and is set to "TRQuery" before the activity
        // starts, so the opened screen reads that mode.
        btnOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainPaymentActivity.this.activityRef.getResources().getString(R.string.menu_operation);
                String str = OperationActivity.queryMode;
                Intent intent = new Intent(MainPaymentActivity.this.activityRef, OperationActivity.class);
                // With CLEAR_TOP an existing instance is brought forward
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OperationActivity.queryMode = "TRQuery";
                MainPaymentActivity.this.activityRef.startActivity(intent);
            }
        });
        btnMang_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target screen's title is passed through a static field that is set before
                // startActivity. The report and new-user buttons below do the same.
                mgr_UsersActivity.titleText = MainPaymentActivity.this.activityRef.getResources().getString(R.string.act_users_list);
                Intent intent = new Intent(MainPaymentActivity.this.activityRef, mgr_UsersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainPaymentActivity.this.activityRef.startActivity(intent);
            }
        });

        LinearLayout btn_rep = (LinearLayout) findViewById(R.id.btn_report);
        btn_rep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportActivity.pageTitle = MainPaymentActivity.this.activityRef.getResources().getString(R.string.lyt_report_label);
                Intent intent = new Intent(MainPaymentActivity.this.activityRef, ReportActivity.class);
                // This is the only button here that does not
                // use CLEAR_TOP.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainPaymentActivity.this.activityRef.startActivity(intent);
            }
        });

        btn_newuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mgr_UserActivity.tabTitle = MainPaymentActivity.this.activityRef.getResources().getString(R.string.act_add_user_tab);
                Intent intent = new Intent(MainPaymentActivity.this.activityRef, mgr_UserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainPaymentActivity.this.activityRef.startActivity(intent);
            }
        });

        // North zone: regionCode becomes 1, the service code becomes "3" and the grid reloads for
        // "3". The six views that the 71/91 branch of showServiceView can show are hidden, so none
        // stays up from the other zone.
        this.rdoNorthZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainPaymentActivity.this.rdoNorthZone.isChecked()) {
                    MainPaymentActivity.regionCode = 1;
                    MainPaymentActivity.serviceTypeCode = "3";
                    MainPaymentActivity.loadOperatorData(MainPaymentActivity.this, "3");
                    MainPaymentActivity.this.paymentView.setVisibility(View.GONE);
                    MainPaymentActivity.this.generalPaymentView.setVisibility(View.GONE);
                    MainPaymentActivity.this.sbaPayView.setVisibility(View.GONE);
                    MainPaymentActivity.this.sbfOfferView.setVisibility(View.GONE);
                    MainPaymentActivity.this.sbaOfferView.setVisibility(View.GONE);
                    MainPaymentActivity.this.fawryView.setVisibility(View.GONE);
                }
            }
        });
        // The south zone mirrors the north handler, with regionCode 2 and service code "8".
        this.rdoSouthZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainPaymentActivity.this.rdoSouthZone.isChecked()) {
                    MainPaymentActivity.regionCode = 2;
                    MainPaymentActivity.serviceTypeCode = "8";
                    MainPaymentActivity.loadOperatorData(MainPaymentActivity.this, "8");
                    MainPaymentActivity.this.paymentView.setVisibility(View.GONE);
                    MainPaymentActivity.this.generalPaymentView.setVisibility(View.GONE);
                    MainPaymentActivity.this.sbaPayView.setVisibility(View.GONE);
                    MainPaymentActivity.this.sbfOfferView.setVisibility(View.GONE);
                    MainPaymentActivity.this.sbaOfferView.setVisibility(View.GONE);
                    MainPaymentActivity.this.fawryView.setVisibility(View.GONE);
                }
            }
        });
        Button resetButton = (Button) findViewById(R.id.btn_reset);
        this.resetButton = resetButton;
        // Clears the whole screen. The phone field's watcher then sees empty text and only resets
        // the header.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typeCode = MainPaymentActivity.serviceTypeCode;
                resetScreen();
            }
        });
        this.queryButton = (ImageButton) findViewById(R.id.btn_query);
        this.queryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Re-queries the visible service. Clearing the view's query guard first makes it
                // run the query again instead of keeping the old result.
                switch (MainPaymentActivity.this.selectionStage) {
                    // Stage 1: clearing busy lets scheduleCheck run again. It is given the current
                    // selectedOfferId and an empty transType.
                    case 1: {
                        BasePayment payment = MainPaymentActivity.this.paymentView;
                        payment.busy = false;
                        payment.scheduleCheck(MainPaymentActivity.selectedOfferId, "");
                        break;
                    }
                    case 2: {
                        BaseOfferYMB ymb = MainPaymentActivity.this.ymbOfferView;
                        ymb.querySent = false;
                        ymb.sendOffersQuery();
                        break;
                    }
                    // Stages 3 and 4 restart their background phone checks on new threads, each
                    // with a Handler on the UI thread.
                    case 3: {
                        BaseOfferMTN mtn = MainPaymentActivity.this.mtnOfferView;
                        mtn.loaded = false;
                        Handler handler = new Handler();
                        new Thread(new OfferMtnPhoneCheckRunnable(mtn, handler)).start();
                        break;
                    }
                    case 4: {
                        BaseOfferSBF sbf = MainPaymentActivity.this.sbfOfferView;
                        sbf.loading = false;
                        Handler handler = new Handler();
                        new Thread(new PhoneCheckTask(sbf, handler)).start();
                        break;
                    }
                    case 7: {
                        BaseNetPay netPay = MainPaymentActivity.this.netPayView;
                        netPay.requestSent = false;
                        netPay.validateBalance();
                        break;
                    }
                    // Stage 8 also puts the query type back to "4" before checkBalance.
                    case 8: {
                        BaseTelPay telPay = MainPaymentActivity.this.telPayView;
                        telPay.requestSent = false;
                        telPay.cachedText = "4";
                        telPay.checkBalance();
                        break;
                    }
                    case 10:
                        MainPaymentActivity.this.queryButton.setVisibility(View.GONE);
                        break;
                }
            }
        });
        this.phoneInput = (AutoCompleteTextView) findViewById(R.id.txt_phoneno);
        this.titleView.setText(headerTitle);
        this.phoneInput.setOnLongClickListener(new NoOpLongClickListener());
        ((ImageButton) this.toolbar.findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainPaymentActivity.this.finish();
                AppHelper.hideKeyboard(MainPaymentActivity.this.activityRef);
            }
        });
        this.copyButton = (ImageButton) findViewById(R.id.btn_copy);
        this.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainPaymentActivity.this.phoneInput.isEnabled())
                    return;
                MainPaymentActivity.this.copyButton.setEnabled(!AppHelper.copyTextToClipboard(MainPaymentActivity.this.activityRef, MainPaymentActivity.this.phoneInput));
            }
        });
        this.subscriberNameView = (TextView) findViewById(R.id.txt_subscriber_name);
        this.contactsButton = (ImageButton) findViewById(R.id.btn_load_contacts);
        this.contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("IntentReset")
            public void onClick(View view) {
                MainPaymentActivity caller = MainPaymentActivity.this.activityRef;
                boolean bool1 = PermissionActivity.showRationale;
                // With the permission, the phone-contact picker opens
                // with request code 1, which onActivityResult expects. Without it, PermLay asks
                // for permission type 3 and gets this activity as its caller.
                if (ContextCompat.checkSelfPermission(caller, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    // The picker is limited to phone-number entries. Its result comes back to
                    // onActivityResult with request code 1.
                    Intent intent = new Intent("android.intent.action.PICK", Contacts.CONTENT_URI);
                    intent.setType("vnd.android.cursor.dir/phone_v2");
                    MainPaymentActivity.this.startActivityForResult(intent, 1);
                    return;
                }
                Intent intent = new Intent(MainPaymentActivity.this.activityRef, PermLay.class);
                intent.putExtra("PermType", 3);
                intent.putExtra("PermDetail", "لغرض  عرض اسماء العملاء الرجاء السماح للتطبيق الوصول الى جهات الاتصال");
                // PermLay gets this activity through a static caller field that is set before it
                // starts.
                PermLay.caller = MainPaymentActivity.this.activityRef;
                MainPaymentActivity.this.activityRef.startActivity(intent);
            }
        });
        resetScreen();
        // Shows the balance line as the title, ": (", userToken and ")", the same text that
        // refreshBalance writes later.
        ScreenText.appendAndShow(new StringBuilder().append(this.activityRef.getResources().getString(R.string.lyt_balance_title)).append(": ("), AppHelper.userToken, ")", this.balanceView);
        this.phoneInput.setEnabled(true);
        this.resetButton.setEnabled(true);
        // Drives the screen from the number field. Empty text resets the header. Otherwise the
        // prefix is applied, the autocomplete list is rebuilt from history, a number of a
        // complete-looking length is added to history, and the input length limit is set from the
        // prefix. A complete number loads the grid. A shorter one clears the grid, and at eight
        // characters or fewer it also resets every view.
        this.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {
            }

            @Override
            public void onTextChanged(CharSequence editable, int param1Int1, int param1Int2, int param1Int3) {
                boolean bool;
                // Empty text only resets the header colours; the grid and the views are left as
                // they are.
                if (editable == null || editable.equals("") || editable.length() == 0) {
                    MainPaymentActivity.applyPrefixSelection(MainPaymentActivity.this, "");
                    MainPaymentActivity.this.resetHeaderColors();
                    return;
                }
                MainPaymentActivity.applyPrefixSelection(MainPaymentActivity.this, editable.toString());
                // A new adapter is built from history on every change, so the suggestions include
                // numbers added by earlier keystrokes. setThreshold(2) in onCreate shows them from
                // the second character.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(MainPaymentActivity.this.activityRef, android.R.layout.simple_list_item_1, MainPaymentActivity.this.history.toArray(new String[MainPaymentActivity.this.history.size()]));
                MainPaymentActivity.this.phoneInput.setAdapter(adapter);
                String contact = editable.toString();
                // History keeps only entries shaped like complete numbers: starting with "7" with
                // 9 characters, "97" with 10, or "0" with 8. The contains check and the Set both
                // keep duplicates out.
                if (!MainPaymentActivity.this.history.contains(contact)) {
                    if (contact.startsWith("7") && contact.length() == 9)
                        MainPaymentActivity.this.history.add(contact);
                    if (contact.startsWith("97") && contact.length() == 10)
                        MainPaymentActivity.this.history.add(contact);
                    if (contact.startsWith("0") && contact.length() == 8)
                        MainPaymentActivity.this.history.add(contact);

                }
                // The length limit and the completeness test follow the prefix. "97" allows 10
                // characters and is complete at 10. "0" allows 8 and is complete at the
                // LandLineNumberLength parameter, whose default is "8". Anything else allows 9 and
                // is complete at the mobile number length from AppState.
                if (editable.toString().startsWith("97")) {
                    MainPaymentActivity.this.phoneInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10) });
                    bool = (editable.toString().length() == 10);
                } else if (editable.toString().startsWith("0")) {
                    MainPaymentActivity.this.phoneInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(8) });
                    bool = (editable.toString().length() == Integer.parseInt(AppState.prefs.getServiceMinimumParam("LandLineNumberLength", "8")));
                } else {
                    MainPaymentActivity.this.phoneInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(9) });
                    bool = (editable.toString().length() == AppState.getMobileNumberLength());
                }
                if (bool) {
                    AppHelper.hideKeyboard(MainPaymentActivity.this.activityRef);

                    // Balance of at least 10: the grid loads for every prefix except "71" and
                    // "91", which wait for a zone radio. Low balance while online: the error dialog
                    // is shown and nothing else happens. Low balance while offline: only "71"
                    // numbers load here.
                    if (Double.parseDouble(AppHelper.userToken.replace(",", "")) >= 10.0D) {
                        if (!editable.toString().startsWith("71") && !editable.toString().startsWith("91"))
                            MainPaymentActivity.loadOperatorData(MainPaymentActivity.this, serviceTypeCode);
                    } else if (AppState.isNetworkAvailable(MainPaymentActivity.this.activityRef)) {
                        AppHelper.showAccessDeniedDialog(MainPaymentActivity.this.activityRef.getResources().getString(R.string.act_wrong_balance), MainPaymentActivity.this.activityRef.getResources().getString(R.string.act_fail), MainPaymentActivity.this.activityRef);
                        return;
                    } else if (editable.toString().startsWith("71")) {
                        MainPaymentActivity.loadOperatorData(MainPaymentActivity.this, serviceTypeCode);
                    }
                    // Reached unless the low-balance online return fired. The contacts button is
                    // disabled and the copy button enabled.
                    MainPaymentActivity.this.setInputState(false, true);

                }
                else {
                    // For an incomplete number, the grid is cleared on every change.
                    MainPaymentActivity.this.offerItems.clear();
                    MainPaymentActivity.this.recyclerView_Ser.removeAllViews();
                    // At nine characters or more, such as a "97" number one digit short of ten,
                    // the views are left as they are. At eight or fewer, everything below resets.
                    if (MainPaymentActivity.this.phoneInput.length() > 8 && MainPaymentActivity.this.phoneInput.length() > 7)
                        return;
                    MainPaymentActivity.this.setInputState(true, false);
                    MainPaymentActivity.this.subscriberNameView.setText("");
                    MainPaymentActivity.this.phoneInput.setTextColor(MainPaymentActivity.this.getResources().getColor(R.color.black));
                    MainPaymentActivity.this.selectionStage = 0;
                    MainPaymentActivity.this.paymentView.setVisibility(View.GONE);
                    if (MainPaymentActivity.this.paymentView.initialized)
                        MainPaymentActivity.this.paymentView.clearForm();
                    MainPaymentActivity.this.generalPaymentView.setVisibility(View.GONE);
                    if (MainPaymentActivity.this.generalPaymentView.initialized)
                        MainPaymentActivity.this.generalPaymentView.reset();
                    MainPaymentActivity.this.sbaPayView.setVisibility(View.GONE);
                    if (MainPaymentActivity.this.sbaPayView.initialized)
                        MainPaymentActivity.this.sbaPayView.reset();
                    MainPaymentActivity.this.mtnOfferView.setVisibility(View.GONE);
                    if (MainPaymentActivity.this.mtnOfferView.initialized)
                        MainPaymentActivity.this.mtnOfferView.reset();
                    MainPaymentActivity.this.sbfOfferView.setVisibility(View.GONE);
                    if (MainPaymentActivity.this.sbfOfferView.initialized)
                        MainPaymentActivity.this.sbfOfferView.reset();
                    MainPaymentActivity.this.sbaOfferView.setVisibility(View.GONE);
                    if (MainPaymentActivity.this.sbaOfferView.loaded)
                        MainPaymentActivity.this.sbaOfferView.reset();
                    MainPaymentActivity.this.ymbOfferView.setVisibility(View.GONE);
                    if (MainPaymentActivity.this.ymbOfferView.initialized)
                        MainPaymentActivity.this.ymbOfferView.resetState();

                    MainPaymentActivity.this.telPayView.setVisibility(View.GONE);
                    if (MainPaymentActivity.this.telPayView.initialized)
                        MainPaymentActivity.this.telPayView.resetForm();
                    MainPaymentActivity.this.netPayView.setVisibility(View.GONE);
                    if (MainPaymentActivity.this.netPayView.initialized)
                        MainPaymentActivity.this.netPayView.reset();
                    MainPaymentActivity.this.fawryView.setVisibility(View.GONE);
                    if (MainPaymentActivity.this.fawryView.initialized)
                        MainPaymentActivity.this.fawryView.resetForm();
                    MainPaymentActivity.this.adenNetView.setVisibility(View.GONE);
                    if (MainPaymentActivity.this.adenNetView.initialized)
                        MainPaymentActivity.this.adenNetView.reset(true);
                    MainPaymentActivity.this.yemen4gView.setVisibility(View.GONE);
                    if (MainPaymentActivity.this.yemen4gView.initialized)
                        MainPaymentActivity.this.yemen4gView.resetFields();
                    MainPaymentActivity.this.rialTransferView.setVisibility(View.GONE);
                    if (MainPaymentActivity.this.rialTransferView.initialized)
                        MainPaymentActivity.this.rialTransferView.reset();
                    MainPaymentActivity.this.rdoNorthZone.setChecked(false);
                    MainPaymentActivity.this.rdoNorthZone.setVisibility(View.GONE);
                    MainPaymentActivity.this.rdoSouthZone.setChecked(false);
                    MainPaymentActivity.this.rdoSouthZone.setVisibility(View.GONE);
                    MainPaymentActivity.this.titleView.setText(MainPaymentActivity.this.activityRef.getResources().getString(R.string.lyt_mobopayment_label));
                    ((InputMethodManager) MainPaymentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(MainPaymentActivity.this.phoneInput, 0);
                    MainPaymentActivity.this.phoneInput.requestFocus();
                }
            }

        });

        this.phoneInput.requestFocus();
        // Suggestions appear from the second typed character.
        this.phoneInput.setThreshold(2);
        // Each payment view class gets a Host pointing at this activity through its own static
        // field. Because these fields are static, they refer to the most recently created instance
        // of this screen.
        BasePayment.listener = new Host(this);
        BasePaySBA.helper = new Host(this);
        BaseOfferMTN.sharedData = new Host(this);
        BaseOfferSBF.helper = new Host(this);
        BaseOfferSBA.sharedInfo = new Host(this);
        // BaseOfferYMB recolours the phone number through this callback instead of a Host.
        BaseOfferYMB.colorListener = new PhoneColorListener() {
            public final void onTextColor(int color) {
                MainPaymentActivity.this.phoneInput.setTextColor(color);
            }
        };
        BaseTelPay.sharedState = new Host(this);
        BaseNetPay.sharedHelper = new Host(this);

        BaseFawry.pendingRequest = new Host(this);
        // Read from this activity's own preferences file. An empty set is used the first time.
        this.history = getPreferences(Context.MODE_PRIVATE).getStringSet("PaymentHistory", new HashSet<>());
    }

    @Override
    public final void onStop() {
        super.onStop();
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("PaymentHistory", this.history);
        editor.clear();
        editor.apply();
    }

    /**
     * Restores the default toolbar colours, an appColor background with a white title. Used for
     * short input and to undo prefix colours.
     */
    public final void resetHeaderColors() {
        this.toolbar.setBackgroundColor(getResources().getColor(R.color.appColor));
        this.titleView.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
            try {
                Uri contactData = data.getData();
                // Projection column 0 is data1 (the number) and column 1 is display_name. Only the
                // first row is read.
                Cursor cur = getContentResolver().query(contactData, new String[]{"data1", "display_name"}, null, null, null);
                if (cur != null && cur.moveToNext()) {
                    String specialNumber, number = cur.getString(0).replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                    if (number.startsWith("00967") || number.startsWith("967") || number.startsWith("+967")) {
                        specialNumber = number.substring(number.length() - 9);
                    } else {
                        specialNumber = number;
                    }
                    // Setting the text runs the phone watcher at once, which applies the prefix
                    // and may load the grid. The name is set afterwards, so the watcher's clearing
                    // of the name field for incomplete numbers does not erase it.
                    this.phoneInput.setText(specialNumber);
                    this.subscriberNameView.setText(cur.getString(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
