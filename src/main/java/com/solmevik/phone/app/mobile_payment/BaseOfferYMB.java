/*
 * A screen view for choosing, paying for and removing mobile offers on a phone number, using
 * remote requests, SMS and a local transactionCategories table. Once isValidPhone accepts
 * phoneNumber, sendOffersQuery sends an encrypted query, and parseOffers turns a comma and "!"
 * separated string into the static offers table. loadOffers and loadCursorOffers then pick the SQL
 * that OffersLoaderThread runs to fill offerGroups. checkPayment, processOffer and
 * startPaymentDialog turn a chosen offer into a YMDialog launch, and removeOffer goes through
 * processOffer's confirmation. querySent blocks repeat queries until resetState clears it. The
 * constructor does not assign the public widget fields, dbHelper or offerGroups, so they must be
 * set before these methods run.
 */
package com.solmevik.phone.app.mobile_payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Telephony;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import java.util.List;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;

import app.payment.listeners.CategoryGroup;
import app.payment.listeners.PhoneColorListener;
import app.payment.listeners.GroupAdapter;
import app.payment.listeners.OfferCancelResponseHandler;
import app.payment.listeners.OfferPurchaseResponseHandler;
import app.payment.listeners.OfferQueryResponseHandler;
import app.payment.listeners.OfferResponseHandler;
import app.payment.listeners.OfferResultCallback;
import app.payment.listeners.RechargePricing;
import app.payment.listeners.YmbBalanceCallback;

import app.util.AppHelper;

import aavax.xml.stream.ScreenText;

import app.dialogs.DialogHelper;
import app.callbacks.ResultCallback;

import groups.GroupFactory;

import app.json.JsonSerializer;

import org.json.JSONObject;

public class BaseOfferYMB extends LinearLayout {
    public Button cancelButton;
    public Button confirmButton;
    public RadioButton rbSecondSim;
    public RadioButton rbFirstSim;
    public TextView numberText;
    public TextView amountText;
    public TextView balanceText;
    public RecyclerView offersList;
    public CheckBox chkLoanOnly;
    public boolean hasRows;
    public LinearLayout layoutEmpty;
    public LinearLayout layoutLoading;
    public LinearLayout layoutResults;
    public CheckBox chkDefault;
    public RadioButton rbPlanA;
    public RadioButton rbPlanF;
    public RadioButton rbPlanD;
    public RadioButton rbPlanC;
    /**
     * The group list shown in offersList. OffersLoaderThread replaces it from its own thread and
     * AdapterUpdater wraps it in a new GroupAdapter. resetState clears it in place, so it must be
     * non-null by then.
     */
    public List<CategoryGroup> offerGroups;
    /**
     * Shared by every instance. Only applyLoanState("1") sets it to true; other values and
     * resetState clear it. checkPayment combines it with loanWarned to choose loan mode 12 or 22.
     */
    public static boolean isLoan;
    /**
     * A static listener that applyLoanState calls to recolour the number for every value except
     * "0". It must be assigned before applyLoanState or resetState runs, because neither checks it
     * for null.
     */
    public static PhoneColorListener colorListener;
    public String bundleType;
    /**
     * The last category list read by isCategoryListed. buildOfferQuery appends it to its NOT IN
     * list and relies on isCategoryListed having run earlier in its own loop.
     */
    public String[] bundleCategories;
    /**
     * Used as TransactionOID in every offers query, as the key passed to prefs.getMainOfferCategory, and
     * as the first field of payment bodies.
     */
    public final String transactionId = "7";
    /**
     * The id of the offer the user picked. removeOffer rejects null, blank or "0", and a declined
     * confirmation in processOffer resets it to offers[0][0].
     */
    public String selectedOffer;
    /**
     * A static amount that checkPayment adds to operValue in loan modes 12 and 22. With operValue
     * "500" the total becomes 622.0, which is sent as "622.0".
     */
    public static double extraFee=122;
    /**
     * The last field of the add, renew, remove and SMS-fallback bodies.
     */
    public String userToken = "0";
    public String offerCode;
    public String operToken;
    public String offerAmount;
    public String offerDetails;
    public double balance = 0;
    public String offerTitle;
    public int offerIndex = 0;
    /**
     * Chosen in checkPayment: 12 or 13 for entry 1, and 22 or 23 for other entries. The even code
     * is the loan variant.
     */
    public int paymentMode = 0;
    /**
     * Set by applyLoanState for any value except "0" and cleared by resetState. checkPayment picks
     * a loan mode only when both this and isLoan are true.
     */
    public boolean loanWarned = false;
    public String uimType = "";
    /**
     * buildOfferQuery compares this with bundleType as two literal values. With bundleType "1" the
     * clause reads "and 1=1" and keeps every row; a bundleType that differs from it removes every
     * row.
     */
    public String bundleFilter = "1";
    /**
     * The value "1" makes processOffer show the duplicate-offer warning before the payment dialog.
     * resetState sets it back to "0".
     */
    public String alreadyHasOffer = "0";
    public String phoneNumber = "";
    public String lastAmount = "0";
    /**
     * Guards both sendOffersQuery and loadOffers: while it is true, both return at once. Only
     * resetState clears it.
     */
    public boolean querySent = false;
    public Context context;
    public boolean offerLoaded = false;
    public Boolean pendingLoan = false;
    /**
     * Together with the QueryVal flag, this selects checkPayment's first branch, which is the only
     * branch that checks for multiple listed offers.
     */
    public Boolean loanEnabled = false;
    public NcDatabaseHelper dbHelper;
    public String mobileType;
    /**
     * Sent to YMDialog as the "IsLoan" extra. This is separate from isLoanState, which is sent as
     * "isLoan".
     */
    public final Boolean isLoanDefault = true;
    /**
     * True only after applyLoanState("1"). It becomes RechargePricing.addPrepaidLoan for entry
     * point 1 and the "isLoan" extra of the payment dialog.
     */
    public Boolean isLoanState=false;
    public static String statusText;
    /**
     * A static table filled by parseOffers, with four columns per offer. Column 0 is the offer id,
     * columns 1 and 2 default to "", and column 3 defaults to "0" and is rewritten by
     * OffersLoaderThread. resetState sets the table to null.
     */
    public static String[][] offers;
    public GroupAdapter offersAdapter = null;
    /**
     * The last active-offer row copied by OffersLoaderThread, with every column as a string.
     * removeOffer reads column 4.
     */
    public String[] currentRow;
    public String offerDescription = "";
    /**
     * Passed to each OfferItem. OffersLoaderThread sets it to false for active-offer items and to
     * true for the general list.
     */
    public boolean showHeader = true;
    public MainPaymentActivity activity;
    public boolean initialized;
    public BaseOfferYMB(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflating with a null root ignores the layout_ attributes of the XML root view, so
        // addView gives it default LinearLayout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_base_offer_ymb, null);
        this.addView(view);
    }

    /**
     * Wraps messageBody, encrypted with AppHelper.userCode, in an AppRequestTyped and posts it as
     * a "QueryOffers" operation; the reply goes to OfferQueryResponseHandler. UserOID comes from
     * Long.parseLong on AppHelper.userEmail. A non-numeric value throws NumberFormatException,
     * which the catch shows as a warning, and nothing is sent.
     */
    public final void queryOffers(String messageBody) {
        try {
            AppState.showProgress(context);
            JsonSerializer gson = new JsonSerializer();
            AppRequestTyped request;
            request = new AppRequestTyped<>();
            request.AppId = AppHelper.agentVersion;
            request.UserOID = Long.parseLong(AppHelper.userEmail);
            request.UserToken = Crypto.encrypt(messageBody, AppHelper.userCode);
            String message = gson.toJson(request);

            new DoOperation(context,new JSONObject(message),"QueryOffers").SenReqDate( new OfferQueryResponseHandler(this));

        } catch (Exception e) {
            e.printStackTrace();
            ScreenText.showMessage(context, R.string.act_warning, e.getMessage(), context);
        }
    }

    /**
     * Requests the offer list for phoneNumber once per reset; isValidPhone shows its own warning
     * when it rejects the number. Without network nothing is sent and querySent stays false, so a
     * later call can try again. querySent is set even when queryOffers reported an error, because
     * queryOffers catches its own exceptions.
     */
    public final void sendOffersQuery() {
        if (querySent) {
            return;
        }
        if (isValidPhone()) {
            try {
                if (AppState.isNetworkAvailable(context)) {
                    String delimiter = context.getResources().getString(R.string.smstext_parser);
                    // The plain text is the user's phone, the current time in milliseconds, the
                    // target number and the device info, joined by the smstext_parser delimiter.
                    queryOffers(AppHelper.userPhone + delimiter + System.currentTimeMillis() + delimiter +
                            phoneNumber + delimiter + Crypto.getDeviceInfo(context));
                    querySent = true;
                }
            } catch (Exception e) {
                AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_sendsmsfail),
                        context.getResources().getString(R.string.act_fail), context);
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends an add-offer request for offerCode after showing the code in a toast. chkDefault
     * chooses the operation name. The body carries, in order, phoneNumber, operToken, mobileType,
     * the number and amount fields, offerCode and userToken. The reply goes to
     * OfferResponseHandler.
     */
    public final void sendAddOffer(String offerCode) {
        try {
            String delimiter = context.getResources().getString(R.string.smstext_parser);

            Toast.makeText(context, offerCode, Toast.LENGTH_LONG).show();
            String strCode = "";

            if (chkDefault.isChecked())
                strCode = "AddYMOfferDefault2";
            else
                strCode = "AddYMOffer2";
            String smsText = AppHelper.userPhone + delimiter +
                    System.currentTimeMillis() + delimiter + strCode + delimiter + Crypto.getDeviceInfo(context);

            String smsBody = phoneNumber + delimiter +
                    operToken + delimiter + mobileType + delimiter + numberText.getText().toString() + delimiter +
                    amountText.getText().toString() + delimiter + offerCode + delimiter + userToken;

            new DoOperation(smsText, smsBody, context).DoOper( new OfferResponseHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
            ScreenText.showMessage(context, R.string.act_warning, e.getMessage(), context);
        }
    }

    /**
     * Works like sendAddOffer with four differences: the second body field is selectedOffer
     * instead of operToken, renewCode replaces offerCode, the operation names are the Renew
     * variants, and the reply goes to OfferPurchaseResponseHandler.
     */
    public final void sendRenewOffer(String renewCode) {
        try {
            String delimiter = context.getResources().getString(R.string.smstext_parser);
            String strCode;
            if (chkDefault.isChecked()) {
                strCode = "RenewYMOfferDefault2";
            } else {
                strCode = "RenewYMOffer2";
            }
            String smsText = AppHelper.userPhone + delimiter +
                    System.currentTimeMillis() + delimiter + strCode + delimiter + Crypto.getDeviceInfo(context);

            String smsBody = phoneNumber + delimiter + selectedOffer + delimiter + mobileType + delimiter + numberText.getText().toString() + delimiter +
                    amountText.getText().toString() + delimiter + renewCode + delimiter + userToken;

            new DoOperation(smsText, smsBody, context).DoOper(new OfferPurchaseResponseHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
            ScreenText.showMessage(context, R.string.act_warning, e.getMessage(), context);
        }
    }

    /**
     * "0" means the loan check failed: the confirm button is hidden and the method returns early,
     * so the styling after the switch is skipped and the static isLoan keeps its old value. "1" is
     * a loan. "2" and any other value, including "" from resetState, count as no loan. The
     * number is recoloured through colorListener.
     */
    public final void applyLoanState(String value) {
        switch (value) {
            case "0":
                confirmButton.setVisibility(GONE);
                ScreenText.showMessage(this.context, R.string.act_warning, "هناك مشكلة في فحص السلفة \nيرجى التأكيد يدويا في حالة كان الرقم متسلف  ", context);
                isLoanState=false;
                return;
            case "1":
                isLoan = true;
                isLoanState=true;
                // Setting loanWarned here lets checkPayment choose mode 12 or 22 for this number.
                loanWarned = true;
                int loanColor = this.getResources().getColor(R.color.red1_yem11);
                colorListener.onTextColor(loanColor);
                ScreenText.showMessage(this.context, R.string.act_warning, context.getResources().getString(R.string.act_loan_warning), context);
                confirmButton.setText(this.context.getResources().getString(R.string.act_loan_warning));

                break;
            case "2":
            default:
                isLoanState=false;
                isLoan = false;
                loanWarned = true;
                int color = this.getResources().getColor(R.color.DarkGreen);
                colorListener.onTextColor(color);
                confirmButton.setText(this.context.getResources().getString(R.string.act_no_loan_alert));
                break;
        }
        // Only "1", "2" and other values reach this point. The confirm button becomes a disabled,
        // transparent-bordered label that keeps the loan result text set above.
        confirmButton.setBackground(this.context.getResources().getDrawable(R.drawable.border_row_title_transparent));
        confirmButton.setEnabled(false);
    }

    /**
     * Returns the view to its empty state for a new number. applyLoanState("") runs first and
     * takes the no-loan branch, so colorListener and confirmButton must already be set. Clearing
     * querySent lets sendOffersQuery and loadOffers run again. The static offers becomes null, so
     * paths that read it fail until parseOffers fills it again.
     */
    public final void resetState() {
        applyLoanState("");
        alreadyHasOffer = "0";
        setButtonsEnabled(false);
        phoneNumber = "";
        amountText.setText("");
        balanceText.setText("");
        numberText.setText("");
        offerLoaded = false;
        querySent = false;
        offers = null;
        selectedOffer = "";
        offerCode = "";
        offerTitle = "";
        operToken = "";
        offerAmount = "";
        offerDetails = "";
        chkDefault.setChecked(false);
        mobileType = "0";
        bundleType = "1";
        uimType = "";
        loanWarned = false;
        rbPlanC.setChecked(false);
        rbPlanA.setChecked(false);
        rbPlanF.setChecked(false);
        rbPlanD.setChecked(false);
        chkLoanOnly.setChecked(false);
        isLoan = false;
        rbFirstSim.setChecked(false);
        rbSecondSim.setChecked(false);
        currentRow=null;
        hasRows=false;
        // Clears the list in place, so an adapter built from this same list instance also sees it
        // empty.
        offerGroups.clear();

        // Drops the RecyclerView's child views at once and replays its layout animation.
        offersList.removeAllViews();
        offersList.startLayoutAnimation();
    }

    /**
     * Opens an SMS composer instead of sending the message itself. The plain text carries, in
     * order, the user's phone, the time, the default flag, transactionId, phoneNumber,
     * extraCharge, mobileType, two "0" fields, customerMessage and userToken. It is encrypted with
     * userCode and prefixed with the stored OID value; the stored PHONENUM value is the recipient.
     * Any exception is swallowed without a message.
     */
    public final void sendSmsFallback(String customerMessage, String extraCharge) {
        try {
            String delimiter = context.getResources().getString(R.string.smstext_parser);
            String targetNumber = App.keyValueStore.get("OID");
            String systemNumber = App.keyValueStore.get("PHONENUM");
            String plainText = AppHelper.userPhone + delimiter + AppHelper.getCurrentTimeMillis() + delimiter +
                    (chkDefault.isChecked() ? "1" : "0") + delimiter + transactionId + delimiter +
                    phoneNumber + delimiter + extraCharge + delimiter + mobileType + delimiter + "0" + delimiter + "0" + delimiter + customerMessage + delimiter + this.userToken;
            Toast.makeText(context, customerMessage, Toast.LENGTH_LONG).show();
            String encrypted = targetNumber + delimiter + Crypto.encrypt(plainText, AppHelper.userCode);
            Uri uri = Uri.parse("smsto:" + systemNumber);
            // When no default SMS app is known, the intent has no package set, so the system
            // chooses a handler.
            String appPackage = Telephony.Sms.getDefaultSmsPackage(context);
            Intent smsIntent = new Intent(Intent.ACTION_VIEW, uri);
            smsIntent.putExtra("sms_body", encrypted);
            if (appPackage != null) {
                smsIntent.setPackage(appPackage);
            }
            context.startActivity(smsIntent);
        } catch (Exception ignored) {

        }
    }

    /**
     * Builds the offer query for phoneNumber and hands it to loadCursorOffers. It returns early
     * when a query was already sent or the number is rejected, and it forces bundleType to "1". It
     * does not set querySent itself.
     */
    public final void loadOffers() {
        String transactionId = this.transactionId;
        if (querySent) {
            return;
        }
        if (isValidPhone()) {
            try {
                // Shows the results area and hides the empty and loading panels and the confirm
                // button before the list arrives.
                layoutEmpty.setVisibility(GONE);
                layoutResults.setVisibility(VISIBLE);
                layoutLoading.setVisibility(GONE);
                confirmButton.setVisibility(View.GONE);
                String bundleType = "1";
                this.bundleType = bundleType;
                String offerNameField = context.getResources().getString(R.string.offer_name);

                // In SQL, AND binds tighter than OR, so the first condition reads
                // (TransactionOID=transactionId AND MobileType=0) OR MobileType=mobileType. Rows
                // of the customer's mobileType therefore match whatever their TransactionOID. The
                // query keeps non-main offers of UIMType 2 or 3 and main offers of UIMType 1.
                String distinctOffersQuery = "SELECT DISTINCT " + "CategoryOID," + offerNameField + " as OfferName,CategoryPrice,OfferRequiredBalance,BundleType,CategoryType,Description,CategoryDetails FROM transactionCategories " +
                        "WHERE ( TransactionOID=" + transactionId + " AND MobileType=0 OR MobileType= " + mobileType + ") " +
                        " AND BundleType=" + bundleType + " AND ((IsMainOffer=0 AND  UIMType=2) OR (IsMainOffer=0 AND UIMType=3) OR (IsMainOffer=1 AND UIMType=1)) " +
                        " ORDER BY DesplayOrder ";

                // Keeps only non-main offers of UIMType 0 or 3. It is used when chkLoanOnly is
                // ticked.
                String simpleOffersQuery = "SELECT" + " CategoryOID," + offerNameField + " as OfferName,CategoryPrice,OfferRequiredBalance,BundleType,CategoryType,Description,CategoryDetails FROM transactionCategories WHERE " +
                        "( TransactionOID=" + transactionId + " AND MobileType=0 OR MobileType= " + mobileType + ") " + " AND BundleType=" + bundleType + " " +
                        "AND ((IsMainOffer=0 AND UIMType=0) OR (IsMainOffer=0 AND UIMType=3 )) " +
                        "ORDER BY DesplayOrder";

                if (chkLoanOnly.isChecked())
                    loadCursorOffers(simpleOffersQuery);
                else
                    loadCursorOffers(distinctOffersQuery);
            } catch (Exception e) {
                AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_sendsmsfail),
                        context.getResources().getString(R.string.act_fail), context);
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the query once as a probe. If it yields no cursor or no rows, the query is replaced by
     * buildOfferQuery over the static offers. That path reads offers[0], so with offers null or
     * empty the exception is reported in a warning dialog and no loader starts.
     */
    public final void loadCursorOffers(String query) {
        Cursor cursor = null;

        try {
            // The probe cursor is used only for its row count and is closed in finally. The thread
            // runs the chosen query again on its own cursor.
            cursor = dbHelper.runQuery(query);
            GroupFactory fact = new GroupFactory(1);
            if (cursor == null)
                query = buildOfferQuery(mobileType, offers, bundleType);
            else if (cursor.getCount() <= 0)
                query = buildOfferQuery(mobileType, offers, bundleType);

            // The thread gets either the original query or the rebuilt one. The rebuilt query is
            // "" when mobileType is neither "1" nor "2".
            new OffersLoaderThread(this, fact, query).start();


        } catch (Exception e) {
            e.printStackTrace();
            ScreenText.showMessage(context, R.string.act_warning, e.getMessage(), context);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Reports whether key exactly matches, case-sensitively, one of the categories stored in prefs
     * for transactionId; a null key gives false. The list is reloaded on every call, so the loops
     * in buildOfferQuery and checkPayment read prefs once per offer.
     */
    public final boolean isCategoryListed(String key) {
        boolean found = false;

        String[] transCategories;
        String transId = this.transactionId;
        // Categories listed for this transaction type
        String[] categories = AppState.prefs.getMainOfferCategory(transId);
        // bundleCategories is set only here, and buildOfferQuery depends on that.
        this.bundleCategories = categories;
        transCategories = categories;
        for (String item : transCategories) {
            if (item.equals(key)) {
                found = true;
                break;
            }
        }
        return found;
    }


    /**
     * Builds the fallback query used when the direct query finds no rows. Each offer id goes into
     * an escaped NOT IN list. When any id is a listed category, every stored category is added
     * too, and uimType becomes the UIMType of the last listed id. mobileType "1" or "2" chooses
     * the query; any other value returns "".
     */
    public final String buildOfferQuery(String mobileType, String[][] offers, String bundleType) {
        String offerNameField = this.context.getResources().getString(R.string.offer_name);
        String query = "";
        boolean isMainOffer = false;
        String categoriesList = "";
        String[] offerElement = offers[0];
        boolean isTransList = true;
        offerElement[0].equals("0");
        for (String[] row : offers) {
            String filterKey = row[0];
            String uimQuery = "";
            String resultValue = "";
            if (isCategoryListed(filterKey)) {
                // Reopens the readable database for each listed id before the UIMType lookup.
                dbHelper.readableDb = dbHelper.getReadableDatabase();

                uimQuery = "Select UIMType from transactionCategories WHERE CategoryOID=?";
                Cursor mobileCursor = null;
                try {
                    // The id is bound as a parameter, and the first matching row's UIMType is
                    // used. No row, or an SQLException, leaves resultValue as "", which later
                    // selects the default query branch.
                    mobileCursor = dbHelper.readableDb.rawQuery(uimQuery, new String[]{filterKey});
                    if (mobileCursor != null) {
                        if (mobileCursor.moveToNext()) {
                            int index = mobileCursor.getColumnIndex("UIMType");
                            resultValue = mobileCursor.getString(index);
                        }
                        mobileCursor.close();
                    }
                } catch (SQLException e) {
                    resultValue = "";
                }
                uimType = resultValue;
                isTransList = false;
            }
            // sqlEscapeString wraps each id in single quotes and doubles any quote inside it, so
            // ids enter the NOT IN list as SQL string literals.
            categoriesList = categoriesList + DatabaseUtils.sqlEscapeString(String.valueOf(filterKey)) + ",";
            if (!isMainOffer)
                isMainOffer = isCategoryListed(filterKey);
        }
        // For example, offers ids A and B, with B listed and stored categories B and C, give NOT
        // IN('A','B','B','C'), with uimType read from B's row.
        if (!isTransList) {
            for (String s : this.bundleCategories) {
                categoriesList = categoriesList + DatabaseUtils.sqlEscapeString(String.valueOf(s)) + ",";
            }

        }
        // Removes the trailing comma the loops leave, so 'A','B', becomes 'A','B'.
        if (categoriesList.endsWith(",")) {
            categoriesList = categoriesList.substring(0, categoriesList.length() - 1);
        }
        // isTransList stays true only when no offer id is a listed category; then the plain
        // main-offer query is used with no exclusion. Otherwise uimType chooses the UIMType
        // filter, and every collected id is excluded.
        switch (mobileType) {
            case "1":
                if (isTransList)
                    query = "SELECT CategoryOID," + offerNameField + " as OfferName,CategoryPrice,OfferRequiredBalance,BundleType,CategoryType,Description,CategoryDetails FROM transactionCategories " +
                            "WHERE (TransactionOID=" + transactionId + " AND MobileType=0 OR MobileType= " + mobileType + ") " + " AND BundleType=" + bundleType + " AND ((IsMainOffer=1 ) OR (IsMainOffer=0 AND UIMType=3 OR UIMType=1 ))  ORDER BY DesplayOrder";
                else {
                    switch (uimType) {
                        case "1":
                            query = "SELECT CategoryOID," + offerNameField + " as OfferName,CategoryPrice,OfferRequiredBalance,BundleType,CategoryType,Description,CategoryDetails FROM transactionCategories WHERE " +
                                    "(TransactionOID=" + transactionId + " AND MobileType=0 OR MobileType=" + mobileType + ") " + " AND BundleType=" + bundleType + " " +
                                    "AND ((IsMainOffer=0 AND (UIMType=1 OR UIMType=3)) OR (IsMainOffer=1 AND (UIMType=1 OR UIMType=3)))" + " " +
                                    " AND CategoryOID NOT IN(" + categoriesList + ") " + " and " + bundleType + "=" + bundleFilter + " ORDER BY DesplayOrder";
                            break;
                        case "2":
                            query = "SELECT CategoryOID," + offerNameField + " as OfferName,CategoryPrice,OfferRequiredBalance,BundleType,CategoryType,Description,CategoryDetails FROM transactionCategories WHERE " +
                                    "(TransactionOID=" + transactionId + " AND MobileType=0 OR MobileType=" + mobileType + ") " + "AND BundleType=" + bundleType + " " +
                                    "AND (((IsMainOffer=0 AND UIMType=3 ) OR (IsMainOffer=1 )) OR (IsMainOffer=0 AND  UIMType=2) ) AND CategoryOID NOT IN(" + categoriesList + ") " +
                                    "and " + bundleType + "=" + bundleFilter + "  ORDER BY DesplayOrder ";
                            break;
                        // The default queries also select UIMType, so their rows have one more
                        // column than the other queries' rows.
                        default:
                            query = "SELECT CategoryOID," + offerNameField + " as OfferName,CategoryPrice,OfferRequiredBalance,BundleType,UIMType,CategoryType,Description,CategoryDetails FROM transactionCategories WHERE " +
                                   "(TransactionOID=" + transactionId + " AND MobileType=0 OR MobileType=" + mobileType + ") " + "AND BundleType=" + bundleType + " " +
                                   "AND ((IsMainOffer=0 AND  UIMType=0 ) OR (IsMainOffer=1  and UIMType=0)) AND CategoryOID NOT IN(" + categoriesList + ") " +
                                   "and " + bundleType + "=" + bundleFilter +
                                   "  ORDER BY DesplayOrder";
                            break;

                    }
                }
                break;

            case "2":
                if (isTransList)
                    query = "SELECT CategoryOID," + offerNameField + " as OfferName,CategoryPrice,OfferRequiredBalance,BundleType,CategoryType,Description,CategoryDetails FROM transactionCategories " +
                            "WHERE (TransactionOID=" + transactionId + " AND MobileType=0 OR MobileType= " + mobileType + ") " + " AND BundleType=" + bundleType + " AND ((IsMainOffer=1 ) OR (IsMainOffer=0 AND UIMType=3  OR UIMType=1))  ORDER BY DesplayOrder";
                else {
                    switch (uimType) {
                        case "0":
                            // For uimType "0", bundleType "2" switches to a looser filter in which
                            // BundleType matching is ORed with non-main UIMType 3 offers. Other
                            // bundle types require both conditions.
                            if (!bundleType.equals("2")) {
                                query = "SELECT CategoryOID," + offerNameField + " as OfferName,CategoryPrice,OfferRequiredBalance,BundleType,CategoryType,Description,CategoryDetails FROM transactionCategories WHERE " +
                                        "(TransactionOID=" + transactionId + " AND MobileType=0 OR MobileType=" + mobileType + ")  " +
                                        "AND (((IsMainOffer=0 AND (UIMType=3 OR UIMType=0) ) )   AND BundleType=" + bundleType + ")   " +
                                        "AND CategoryOID NOT IN(" + categoriesList + ") " +
                                        "and " + bundleType + "=" + bundleFilter + " ORDER BY DesplayOrder ";

                            } else {
                                query = "SELECT CategoryOID," + offerNameField + " as OfferName,CategoryPrice,OfferRequiredBalance,BundleType,CategoryType,Description,CategoryDetails FROM transactionCategories WHERE " +
                                        "(TransactionOID=" + transactionId + " AND MobileType=0 OR MobileType=" + mobileType + ")  " + "AND ((IsMainOffer=0 AND (UIMType=3)) or BundleType=" + bundleType + ")   " +
                                        "AND CategoryOID NOT IN(" + categoriesList + ") " +
                                        "and " + bundleType + "=" + bundleFilter + "  ORDER BY DesplayOrder ";
                            }
                            break;
                        case "1":
                            query = "SELECT CategoryOID," + offerNameField + " as OfferName,CategoryPrice,OfferRequiredBalance,BundleType,CategoryType,Description,CategoryDetails FROM transactionCategories WHERE " +
                                    "(TransactionOID=" + transactionId + " AND MobileType=0 OR MobileType=" + mobileType + ") " + " AND BundleType=" + bundleType + " " +
                                    "AND ((IsMainOffer=0 AND (UIMType=1 OR UIMType=3)) OR (IsMainOffer=1 AND (UIMType=1 OR UIMType=3)))" + " " +
                                    " AND CategoryOID NOT IN(" + categoriesList + ") " + " and " + bundleType + "=" + bundleFilter + " ORDER BY DesplayOrder";
                            break;
                        case "2":
                            query = "SELECT CategoryOID," + offerNameField + " as OfferName,CategoryPrice,OfferRequiredBalance,BundleType,CategoryType,Description,CategoryDetails FROM transactionCategories WHERE " +
                                    "(TransactionOID=" + transactionId + " AND MobileType=0 OR MobileType=" + mobileType + ") " + "AND BundleType=" + bundleType + " " +
                                    "AND ((IsMainOffer=0 AND  UIMType=2) OR (IsMainOffer=0 AND UIMType=3) OR IsMainOffer=1 ) AND CategoryOID NOT IN(" + categoriesList + ") " +
                                    "and " + bundleType + "=" + bundleFilter + "  ORDER BY DesplayOrder ";

                            break;
                        default:
                            query = "SELECT CategoryOID," + offerNameField + " as OfferName,CategoryPrice,OfferRequiredBalance,BundleType,UIMType,CategoryType,Description,CategoryDetails FROM transactionCategories WHERE " +
                                    "(TransactionOID=" + transactionId + " AND MobileType=0 OR MobileType=" + mobileType + ") " + "AND BundleType=" + bundleType + " " +
                                    "AND ((IsMainOffer=0 AND  UIMType=0 ) OR (IsMainOffer=1  and UIMType=0)) AND CategoryOID NOT IN(" + categoriesList + ") " +
                                    "and " + bundleType + "=" + bundleFilter +
                                    "  ORDER BY DesplayOrder";
                            break;

                    }
                }
                break;

        }
        return query;
    }

    /**
     * Ticks rbFirstSim when bundleType is "1" and rbSecondSim for any other value, and unticks the
     * other radio.
     */
    public static void syncSimRadios(BaseOfferYMB activity) {
        if (activity.bundleType.equals("1")) {
            activity.rbFirstSim.setChecked(true);
            activity.rbSecondSim.setChecked(false);
        } else {
            activity.rbSecondSim.setChecked(true);
            activity.rbFirstSim.setChecked(false);
        }
    }

    /**
     * Refreshes the balance through the view's activity. OfferResultCallback is installed on
     * the static DialogHelper.callback before the dialog opens, so the result reaches it. The
     * sound plays only when the SoundVal flag is set. The sale is then recorded under phoneNumber.
     */
    public static void onPaymentSuccess(BaseOfferYMB activity, String amount, String code) {
        String msg;
        String title;
        String lastAmount = activity.lastAmount;
        // refreshBalance receives the host MainPaymentActivity held in the activity field, which
        // must be set beforehand.
        MainPaymentActivity.refreshBalance(activity.activity);
        DialogHelper.callback =  new OfferResultCallback(activity);
        MediaPlayer mediaPlayer = MediaPlayer.create(activity.context, R.raw.succ_op);
        boolean soundEnabled = App.keyValueStore.getBoolean("SoundVal");
        if (soundEnabled) {
            // The player releases itself after playback. When sound is off it is stopped and
            // released at once, so the player is freed either way.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        } else {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        msg = activity.context.getResources().getString(R.string.success_proc);
        title = activity.context.getResources().getString(R.string.act_succes);
        DialogHelper.show(activity.context, msg, title, activity.context.getResources().getString(R.string.lyt_query_title), activity.context.getResources().getString(R.string.act_ok));
        String simNum = activity.phoneNumber;
        // Recorded after the dialog is shown, with code and amount as given.
        activity.dbHelper.insertDailyTransaction(simNum, code, amount);
    }

    /**
     * Shows a failure message and re-enables the SIM radios and the confirm button so the user can
     * retry. When parts has more than two elements the text comes from parts[1] and parts[2]; for
     * example, {"x","E7","Bad number"} shows "(E7): Bad number". Otherwise message is shown as is.
     */
    public static void showOperationFailure(BaseOfferYMB activity, String[] parts, String message) {
        if (parts.length > 2) {
            String text = "(" + parts[1] + "): " + parts[2];
            ScreenText.showMessage(activity.context, R.string.act_fail, text, activity.context);
        } else {
            ScreenText.showMessage(activity.context, R.string.act_fail, message, activity.context);
        }
        activity.setButtonsEnabled(true);
    }

     /**
      * Parses a comma-separated offer list into the static offers table, one row per entry,
      * splitting each entry on "!". An empty data string leaves offers as it was rather than
      * setting it to null. For parts an entry lacks, columns 1 and 2 default to "" and column 3 to
      * "0". An entry with more than four parts overflows the four-column row and throws
      * ArrayIndexOutOfBoundsException.
      */
     public static void parseOffers(BaseOfferYMB activity, String data) {

        /*
          Parse Message body to save offers
         */
        String[][] localOffers=null ;
        if (!data.equals("")) {

            String[] offerList = data.split(",");
            int offersCount = offerList.length;
            localOffers = new String[offersCount][4];
            offers = localOffers;
            int offerCounter = 0;
            for (String offer : offerList) {
                String[] offerData = offer.split("!");
                localOffers[offerCounter][1] = "";
                localOffers[offerCounter][2] = "";
                localOffers[offerCounter][3] = "0";
                for (int j = 0; j < offerData.length; j++) {
                    String valueToSave;
                    // A part after the first that is longer than eight characters is read as four,
                    // two and two characters from its start and rewritten with dashes, so
                    // "12345678X" becomes "1234-56-78". The first part, and parts of eight
                    // characters or fewer, are kept as is.
                    if (j > 0 && offerData[j].length() > 8) {

                        String datePart = offerData[j].substring(6, 8);
                        String monthPart = offerData[j].substring(4, 6);
                        String yearPart = offerData[j].substring(0, 4);
                        if (offerData[j].length() > 8)
                            valueToSave = yearPart + "-" + monthPart + "-" + datePart;
                        else {
                            if (offerData[j] == null) {
                                valueToSave = "";
                            } else {
                                valueToSave = offerData[j];
                            }
                        }
                    } else {

                        valueToSave = offerData[j];
                    }
                    localOffers[offerCounter][j] = valueToSave;

                }
                offerCounter++;
            }
        }
    }

    /**
     * Prices the payment through RechargePricing.calculateRecharge and opens YMDialog with the
     * result. Entry point 1 first copies isLoanState into RechargePricing.addPrepaidLoan and
     * passes opCode and benRef; entry point 2 passes them empty. Any other entry point leaves
     * messageBody empty, so reading messageBody[0] throws ArrayIndexOutOfBoundsException.
     */
    public final void startPaymentDialog(int entryPoint, int bundleCode, String opCode, String benRef, String total, String catalogueId, String paymentRef) {
        String fixedOper = "0";
        String loanRefund = "";
        String ymRef = "";
        String[] messageBody = new String[]{};


        // multiplierEnabled is cleared on every call, before pricing runs.
        RechargePricing.multiplierEnabled = false;
        if (entryPoint == 1) {
            //  calculate recharge
            RechargePricing.addPrepaidLoan = isLoanState;

            messageBody = RechargePricing.calculateRecharge(context, transactionId, chkDefault.isChecked() ? "1" : "0", total, opCode, benRef, catalogueId);
        } else if (entryPoint == 2) {
            messageBody = RechargePricing.calculateRecharge(context, transactionId, chkDefault.isChecked() ? "1" : "0", total, "", "", catalogueId);
        }
        fixedOper = messageBody[0];
        loanRefund = messageBody[1];
        ymRef = messageBody[2];
        Log.v("OprAmount", messageBody[0] + "**" + messageBody[1]);
        String[] postData;
        // The "message" extra is phoneNumber followed by the first three pricing results, in
        // order.
        if (loanRefund.equals("0") || loanRefund.equals("0.00")) {

            postData = new String[]{phoneNumber,
                    fixedOper,
                    loanRefund,
                    ymRef};
        } else {

            postData = new String[]{phoneNumber,
                    fixedOper,
                    loanRefund,
                    ymRef


            };
        }
        Intent dialogIntent = new Intent(context, YMDialog.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogIntent.putExtra("message", postData);
        dialogIntent.putExtra("IsLoan", isLoanDefault);
        dialogIntent.putExtra("Loantxt", "اضافة مبلغ السلفة");
        dialogIntent.putExtra("isLoan", isLoanState);
        dialogIntent.putExtra("TransId", transactionId);
        dialogIntent.putExtra("isDefault", chkDefault.isChecked() ? "1" : "0");
        dialogIntent.putExtra("UserTok", opCode);
        dialogIntent.putExtra("operTok", benRef);
        dialogIntent.putExtra("CatID", catalogueId);
        dialogIntent.putExtra("ServiceName", context.getResources().getString(R.string.act_ymb_offers_tab));
        dialogIntent.putExtra("bysms", true);
        context.startActivity(dialogIntent);
        // The static callback is replaced on every call, so only the latest dialog's total,
        // bundleCode, paymentRef and catalogueId are kept.
        YMDialog.resultCallback = new YmbBalanceCallback(this, total, bundleCode, paymentRef, catalogueId);
    }

    /**
     * Accepts phoneNumber when its length equals AppState.getMobileNumberLength() and it starts
     * with "77", "97" or the two-character default prefix, except "777777777". A number starting
     * with "97" is also accepted at exactly ten characters. With a configured length of 9,
     * "771234567" and "9712345678" pass, while "777777777" and "7712345" fail. Every rejection
     * shows the wrong-phone warning here.
     */
    public final boolean isValidPhone() {
        String phone = phoneNumber;

        if (phone.isEmpty() || phone.trim().equals("") || phone.length() < AppState.getMobileNumberLength()) {
            // Invalid
        } else {
            if ((phone.substring(0, 2).equals("77") || phone.startsWith("97")
                    || phone.substring(0, 2).equals(AppState.getDefaultNumber())) && phone.length() == AppState.getMobileNumberLength()) {
                if (!phone.equals("777777777")) {
                    return true;
                }
            } else if (phone.startsWith("97") && phone.length() == 10) {
                return true;
            }

        }
        ScreenText.showMessage(context, R.string.act_warning, context.getResources().getString(R.string.act_wrong_phone), context);
        return false;
    }

    /**
     * Mode 4 removes an offer after a confirmation dialog. Other modes go straight to the payment dialog
     * unless the number already has an offer or a daily amount is recorded under "5"; in that case
     * a duplicate warning is shown first. processOffer's offerCode becomes startPaymentDialog's
     * benRef, and its benRef becomes paymentRef.
     */
    public final void processOffer(String benRef, String opCode, String offerCode, String catalogueId, int mode, String alertMessage, String newTotal, double fee) {
        // For mode 5, newTotal is not parsed. For other modes, Double.parseDouble(newTotal) runs
        // here and throws NumberFormatException on non-numeric text before any dialog opens.
        String finalExtra = mode == 5 ? String.valueOf(extraFee) : Double.parseDouble(newTotal) > fee ? String.valueOf(extraFee) : mode == 7 ? "0.00" : "0";
        if (mode != 4) {
            // getDailyAmount returning "" means no amount is recorded for this number under "5".
            if (!this.alreadyHasOffer.equals("1") && this.dbHelper.getDailyAmount(this.phoneNumber, "5").equals("")) {
                startPaymentDialog(1, mode, opCode, offerCode, newTotal, catalogueId, benRef);
            } else {

                // The themed wrapper applies the AlertDialogPrivate style to the duplicate
                // warning.
                AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this.context, R.style.AlertDialogPrivate), 0);
                alert.setTitle(this.context.getResources().getString(R.string.act_important_warning));
                alert.setMessage(this.context.getResources().getString(R.string.lyt_doublcate_offer_alert) + this.context.getResources().getString(R.string.act_qMark));
                alert.setPositiveButton(this.context.getResources().getString(R.string.act_yes), new DialogInterface.OnClickListener() {

                @Override

                public void onClick(DialogInterface dialog, int whichButton) {

                    // Confirming continues with the same arguments as the path that shows no
                    // warning.
                    startPaymentDialog(1, mode, opCode, offerCode, newTotal, catalogueId, benRef);


                }


            });
                alert.setNegativeButton(this.context.getResources().getString(R.string.act_no), new DialogInterface.OnClickListener() {

                @Override

                public void onClick(DialogInterface dialog, int whichButton) {

                    // Canceled.
                    selectedOffer = offers[0][0];
                }


            });

                alert.create();

                // The dialog cannot be cancelled, so it closes only through the yes or no button.
                alert.setCancelable(false);

                alert.show();
            }
        } else {
            // In mode 4 the static DialogHelper.callback is replaced before the dialog opens. Only
            // a positive result disables the buttons, shows progress and sends the RemoveYMOffer
            // request built from the current fields; the replies go to OfferCancelResponseHandler.
            DialogHelper.callback = new ResultCallback() {
                @Override

                public void onResult(boolean success) {

                    if (success) {
                        BaseOfferYMB activity = BaseOfferYMB.this;
                        activity.setButtonsEnabled(false);
                        AppState.showProgress(activity.context);
                        if (mode == 4) {
                            StringBuilder sb = new StringBuilder();
                            aavax.xml.stream.ScreenText.appendAll(sb, AppHelper.userPhone, "#", "#RemoveYMOffer#");
                            sb.append(Crypto.getDeviceInfo(activity.context));
                            String smsText = sb.toString();

                            // This body joins its fields with a literal "#" rather than the
                            // smstext_parser resource. The fields are phoneNumber, selectedOffer,
                            // the number field, the amount field, offerCode and userToken.
                            String smsBody = activity.phoneNumber + "#" + activity.selectedOffer + "#" +
                                    activity.numberText.getText().toString() + "#" + activity.amountText.getText().toString() + "#" +
                                    activity.offerCode + "#" + activity.userToken;

                            try {
                                new DoOperation(smsText, smsBody, activity.context).DoOper(new OfferCancelResponseHandler(activity));
                            } catch (Exception e) {
                                e.printStackTrace();
                                ScreenText.showMessage(activity.context, R.string.act_warning, e.getMessage(), activity.context);
                            }
                        }


                    } else {
                        // A declined removal resets selectedOffer to the first offer id, which
                        // requires offers to be non-null and non-empty.
                        selectedOffer = offers[0][0];
                    }

                }
            };
            StringBuilder sb = ScreenText.builderOf(alertMessage, "");
            sb.append(this.context.getResources().getString(R.string.act_qMark));
            String message = sb.toString();
            DialogHelper.show(this.context, message, this.context.getResources().getString(R.string.act_warning), this.context.getResources().getString(R.string.act_yes), this.context.getResources().getString(R.string.act_no));

        }
    }

    /**
     * Reads currentRow, the last active-offer row set by the loader, when set; column 4 equal to "1"
     * drops the extra single-use warning. The message is built before selectedOffer is checked,
     * and empty, blank or "0" is rejected.
     */
    public final void removeOffer() {
        String message = "";

        // A selectedOffer listed in prefs gets the service-removal text instead of the
        // offer-removal texts.
        if (this.isCategoryListed(this.selectedOffer)) {
            message = this.context.getResources().getString(R.string.act_removeservice_alert);
        } else {
            if (currentRow == null || currentRow[4].equals("1"))
                message = this.context.getResources().getString(R.string.act_removeoffer_alert);
            else
                message = this.context.getResources().getString(R.string.act_removeoffer_alert)
                        + this.context.getResources().getString(R.string.act_remove_1x_offer_alert);
        }
        boolean canSend = false;
        String offerId = this.selectedOffer;
        if (offerId == null || offerId.isEmpty() || offerId.trim().equals("") || offerId.equals("0")) {
            ScreenText.showMessage(this.context, R.string.act_warning, this.context.getResources().getString(R.string.act_wrong_offer), this.context);
        } else {
            canSend = true;
        }
        if (!canSend) {
            return;
        }
        try {
            String delimiter = this.context.getResources().getString(R.string.smstext_parser);
            String initialSmsText = AppHelper.userPhone + delimiter + "*SEQUNCE*" + delimiter +
                    this.phoneNumber + delimiter + this.selectedOffer + delimiter + Crypto.getDeviceInfo(this.context);
            String paymentSmsText = AppHelper.userPhone + delimiter +
                    System.currentTimeMillis() + delimiter + "CheckPaymentPrice" + delimiter + Crypto.getDeviceInfo(this.context);
            String paymentSmsBody = this.transactionId + delimiter + this.phoneNumber + delimiter + this.offerAmount + delimiter + (chkDefault.isChecked() ? "1" : "0") + delimiter + this.operToken;


            // In mode 4, processOffer shows only message and builds the real removal request from
            // the fields once the user confirms. The three texts built above fill its other
            // parameters.
            processOffer(initialSmsText, paymentSmsText, paymentSmsBody, this.operToken, 4, message, "0", 0.00);
        } catch (Exception e) {
            AppHelper.showAccessDeniedDialog(this.context.getResources().getString(R.string.act_sendsmsfail),
                    this.context.getResources().getString(R.string.act_fail), this.context);
            e.printStackTrace();
        }
    }

    /**
     * Without network, it goes straight to the payment dialog with operValue as total and ymRef as
     * catalogueId. When the QueryVal flag and loanEnabled are both set, the mode is 12 or 13 for
     * entry 1 and 22 or 23 otherwise; the loan variants apply when loanWarned and isLoan are both
     * true. Errors, including a null offers, are shown in a warning dialog.
     */
    public final void checkPayment(int entryValue, String ymRef, String operValue) {

        String finalTrans = this.transactionId;
        if (AppState.isNetworkAvailable(context)) {
            try {
                String smsText;
                String paymentBody;
                String paymentMessage;
                // The QueryVal setting is copied into the static AppHelper.networkOnline on every
                // call, so other readers see the latest value.
                AppHelper.networkOnline = App.keyValueStore.getBoolean("QueryVal");
                if (AppHelper.networkOnline && this.loanEnabled) {

                    if (entryValue == 1) {
                        paymentMode = loanWarned & isLoan ? 12 : 13;
                    } else{
                        paymentMode = loanWarned & isLoan ? 22 : 23;
                    }
                    // The multiple-offer check runs only on this branch and only for entry 1. When
                    // any customer offer and operToken are both listed categories, a warning is
                    // shown and nothing is sent.
                    if (offers.length >= 1) {
                        if (entryValue == 1) {
                            boolean isIn = false;
                            for (String[] offer : offers) {
                                if (isCategoryListed(offer[0])) {
                                    isIn = true;
                                    break;
                                }
                            }
                            if (isCategoryListed(operToken) && isIn) {
                                AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_multi_based_offer_Alert), context.getResources().getString(R.string.act_warning), context);
                                return;
                            }
                        }
                    }
                    String delimiter = this.context.getResources().getString(R.string.smstext_parser);
                    smsText = AppHelper.userPhone + delimiter + System.currentTimeMillis() + delimiter + "CheckPaymentPrice" + delimiter + Crypto.getDeviceInfo(this.context);
                    paymentBody = finalTrans + delimiter + phoneNumber + delimiter + operValue + delimiter + (chkDefault.isChecked() ? "1" : "0") + delimiter + ymRef;


                    // Payment modes map to processOffer as follows: 12 and 13 become mode 3, 22
                    // becomes mode 5, and 23 becomes mode 7. Through processOffer,
                    // startPaymentDialog receives smsText as opCode, paymentBody as benRef, ymRef
                    // as catalogueId, the total as total, and the mode as bundleCode.
                    switch (paymentMode) {
                        case 12:
                            // For example, operValue "500" with extraFee 122 gives 622.0. The body
                            // carries "622.0", and processOffer gets newTotal "622.0" with fee
                            // 500.
                            Double totalLoanAmount = extraFee + Double.parseDouble(operValue);
                            Double finalAmount = extraFee + Double.parseDouble(operValue);
                            String strLoanAmount = String.valueOf(totalLoanAmount);
                            smsText = AppHelper.userPhone + delimiter + System.currentTimeMillis() + delimiter + "CheckPaymentPrice" + delimiter + Crypto.getDeviceInfo(this.context);
                            paymentBody = finalTrans + delimiter + phoneNumber + delimiter + finalAmount + delimiter + (chkDefault.isChecked() ? "1" : "0") + delimiter + ymRef;
                            paymentMessage = this.context.getResources().getString(R.string.act_add_offer_with_pay_loan_alert);
                            processOffer("", smsText, paymentBody, ymRef, 3, paymentMessage, strLoanAmount, Double.parseDouble(operValue));
                            break;
                        case 13:
                            finalAmount = Double.parseDouble(operValue);
                            paymentMessage = this.context.getResources().getString(R.string.act_add_offer_with_pay_alert);
                            processOffer("", smsText, paymentBody, ymRef, 3, paymentMessage, operValue, Double.parseDouble(operValue));
                            break;

                        // A renewal without a loan keeps the amount at operValue and runs
                        // processOffer in mode 7.
                        case 23:
                            finalAmount = Double.parseDouble(operValue);
                            smsText = AppHelper.userPhone + delimiter + System.currentTimeMillis() + delimiter + "CheckPaymentPrice" + delimiter + Crypto.getDeviceInfo(this.context);
                            paymentBody = finalTrans + delimiter + phoneNumber + delimiter + operValue + delimiter + (chkDefault.isChecked() ? "1" : "0") + delimiter + ymRef;
                            paymentMessage = this.context.getResources().getString(R.string.act_renew_offer_with_pay_alert);
                            processOffer("", smsText, paymentBody, ymRef, 7, paymentMessage, operValue, Double.parseDouble(operValue));
                            break;
                        case 22:
                            finalAmount = Double.parseDouble(operValue);
                            Double totalAmount = extraFee + Double.parseDouble(operValue);
                            String strTotalAmount = String.valueOf(totalAmount);
                            smsText = AppHelper.userPhone + delimiter + System.currentTimeMillis() + delimiter + "CheckPaymentPrice" + delimiter + Crypto.getDeviceInfo(this.context);
                            paymentBody = finalTrans + delimiter + phoneNumber + delimiter + strTotalAmount + delimiter + (chkDefault.isChecked() ? "1" : "0") + delimiter + ymRef;
                            paymentMessage = this.context.getResources().getString(R.string.act_renew_offer_with_pay_loan_alert);
                            processOffer("", smsText, paymentBody, ymRef, 5, paymentMessage, strTotalAmount, Double.parseDouble(operValue));
                            break;


                    }
                } else {


                    // Entry 1 uses mode 12 or 13 on this path; other entries use 22 or 23.
                    if (entryValue == 1) {
                        paymentMode = loanWarned & isLoan ? 12 : 13;
                    } else {
                        paymentMode = loanWarned & isLoan ? 22 : 23;
                    }

                    // Uses the same mode mapping as the first branch, but without the
                    // multiple-offer check and without reading offers.
                    String delimiter = this.context.getResources().getString(R.string.smstext_parser);
                    smsText = AppHelper.userPhone + delimiter + System.currentTimeMillis() + delimiter + "CheckPaymentPrice" + delimiter + Crypto.getDeviceInfo(this.context);
                    paymentBody = finalTrans + delimiter + phoneNumber + delimiter + operValue + delimiter + (chkDefault.isChecked() ? "1" : "0") + delimiter + ymRef;

                    switch (paymentMode) {
                        case 13:
                            Double.parseDouble(operValue);
                            paymentMessage = this.context.getResources().getString(R.string.act_add_offer_with_pay_alert);
                            processOffer("", smsText, paymentBody, ymRef, 3, paymentMessage, operValue, Double.parseDouble(operValue));
                            break;
                        case 12:
                            Double totalLoanAmount = extraFee + Double.parseDouble(operValue);
                            Double finalAmount = extraFee + Double.parseDouble(operValue);
                            String strLoanAmount = String.valueOf(totalLoanAmount);
                            smsText = AppHelper.userPhone + delimiter + System.currentTimeMillis() + delimiter + "CheckPaymentPrice" + delimiter + Crypto.getDeviceInfo(this.context);
                            paymentBody = finalTrans + delimiter + phoneNumber + delimiter + finalAmount + delimiter + (chkDefault.isChecked() ? "1" : "0") + delimiter + ymRef;
                            paymentMessage = this.context.getResources().getString(R.string.act_add_offer_with_pay_loan_alert);
                            processOffer("", smsText, paymentBody, ymRef, 3, paymentMessage, strLoanAmount, Double.parseDouble(operValue));
                            break;
                        case 23:
                            paymentMessage = this.context.getResources().getString(R.string.act_renew_offer_with_pay_alert);
                            processOffer("", smsText, paymentBody, ymRef, 7, paymentMessage, operValue, Double.parseDouble(operValue));
                            break;
                        case 22:
                            Double totalAmount = extraFee + Double.parseDouble(operValue);
                            String strTotalAmount = String.valueOf(totalAmount);
                            paymentBody = finalTrans + delimiter + phoneNumber + delimiter + strTotalAmount + delimiter + (chkDefault.isChecked() ? "1" : "0") + delimiter + ymRef;
                            paymentMessage = this.context.getResources().getString(R.string.act_renew_offer_with_pay_loan_alert);
                            processOffer("", smsText, paymentBody, ymRef, 5, paymentMessage, strTotalAmount, Double.parseDouble(operValue));
                            break;

                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                ScreenText.showMessage(context, R.string.act_warning, e.getMessage(), context);
            }

        } else {
            // Entry point 2 skips the confirmation dialog, and pricing receives empty opCode and
            // benRef.
            startPaymentDialog(2, 0, "", "", operValue, ymRef, "");
        }

    }

    /**
     * Enables or disables the two SIM radios and the confirm button together. The plan radios and
     * checkboxes are left unchanged.
     */
    public final void setButtonsEnabled(boolean value) {
        this.rbSecondSim.setEnabled(value);
        this.rbFirstSim.setEnabled(value);
        this.confirmButton.setEnabled(value);
    }
}
