/*
 * A LinearLayout panel for buying offer bundles under service type "23". init binds the inflated
 * views, checks the user's balance and may start a PhoneCheckTask thread, and wires the three
 * radio buttons to the offer-type click listeners. loadOffers fills a SQL template from a string
 * resource with the chosen amount and the service type, then hands it, the view and AppState.prefs
 * to SbfOfferLoadThread. sendCheckPayment validates offerCode and builds two separator-joined
 * texts. startPaymentDialog prices them through RechargePricing, opens YMDialog and installs
 * SbfOfferCallback. init must run before loadOffers, reset and the radio methods, because it
 * assigns the view fields they use.
 */
package com.solmevik.phone.app.mobile_payment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import java.util.ArrayList;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.util.AppHelper;
import app.json.JsonSerializer;
import app.payment.listeners.CategoryGroup;
import groups.GroupFactory;

import org.json.JSONObject;

import app.payment.listeners.SbfOfferCallback;
import app.payment.listeners.RechargePricing;
import app.payment.listeners.GroupAdapter;
import app.payment.listeners.OfferTypeOneClick;
import app.payment.listeners.OfferTypeThreeClick;
import app.payment.listeners.OfferTypeTwoClick;
import app.payment.listeners.SbfOfferLoadThread;
import app.payment.listeners.PhoneCheckTask;

public class BaseOfferSBF extends LinearLayout {

    /**
     * Used in three places: as the TransId extra, as the value substituted into the SQL template,
     * and as the first field of the payment message.
     */
    public final String serviceType = "23";
    public static MainPaymentActivity.Host helper;
    public TextView balanceLabel;
    public RadioGroup radioGroup;
    public RadioButton prepaidRadio;
    public RadioButton postpaidRadio;
    public RadioButton sabanetRadio;
    public CheckBox defaultPayCheck;
    /**
     * Starts empty, so the length checks in loadOffers and init fail until a number is set.
     */
    public String phoneNumber = "";
    public String offerCode;
    public String accountId;
    /**
     * Created empty in init, replaced in loadOffers by the GroupFactory result, and cleared in
     * reset.
     */
    public ArrayList<CategoryGroup> offerList;
    /**
     * init starts the phone check only while this is false, and reset sets it back to false.
     */
    public boolean loading = false;
    public RecyclerView offersRecycler;
    public LinearLayout offersLayout;
    public GroupAdapter adapter;
    public String amount;
    public boolean initialized = false;
    public String selectedOption = "0";
    /**
     * Set by the constructor and replaced by init's ctx; every resource lookup and startActivity
     * call goes through it.
     */
    public Context context;

    public BaseOfferSBF(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        addView(LayoutInflater.from(getContext()).inflate(R.layout.activity_base_offer_sbf, null));
    }

    /**
     * offerType carries the chosen amount in and is then reused to hold the SQL text. The list and
     * recycler are always emptied, but a query runs only when phoneNumber has exactly 9
     * characters.
     */
    public static void loadOffers(BaseOfferSBF view, String offerType) {
        view.offersRecycler.removeAllViews();
        view.offerList.clear();

        if (view.phoneNumber.length() == 9) {
            if (!view.amount.equals(offerType)) {
                view.amount = offerType;
            }
            // fill the placeholders of the offer query
            offerType = view.context.getResources().getString(R.string.sql_offer_sbf);
            // String.replace swaps every occurrence; with amount "500", each "XXX" becomes 500,
            // "YYYY" becomes the quoted '0', and "****" becomes 23.
            offerType = offerType.replace("XXX", view.amount);
            offerType = offerType.replace("YYYY", "'0'");
            String sql = offerType.replace("****", view.serviceType);
            NcDatabaseHelper prefs = AppState.prefs;
            String title = "باقات سبأفون شمال";
            // A fresh list replaces offerList, so the clear above only emptied the previous list
            // object.
            view.offerList = new GroupFactory(1).build(title, view.serviceType);


            // The query runs on its own thread, so loadOffers returns before any offers arrive.
            new SbfOfferLoadThread( view,prefs,sql).start();

        }
    }


    /**
     * Rejects a null, empty, blank or "0" offerCode with a warning. Otherwise it sends a header
     * (user phone, current millis, "CheckPaymentPrice", device info) and a body (service type,
     * phone, account, default flag, offer code), each joined by the separator resource.
     */
    public static void sendCheckPayment(BaseOfferSBF view) {
        boolean valid = true;

        if ((view.offerCode == null) || (view.offerCode.isEmpty()) || (view.offerCode.trim().equals("")) || (view.offerCode.equals("0"))) {
            valid = false;
            String msg = view.context.getResources().getString(R.string.act_wrong_offer);
            aavax.xml.stream.ScreenText.showMessage(view.context, R.string.act_warning, msg, view.context);
        }

        if (valid) {
            try {
                String separator = view.context.getResources().getString(R.string.smstext_parser);
                view.defaultPayCheck.isChecked();
                String temp = AppHelper.userPhone + separator + System.currentTimeMillis() + separator + "CheckPaymentPrice"+ separator + Crypto.getDeviceInfo(view.context);
                // If the separator were "#", phone 771234567, account A, an unchecked box and code
                // 12 would give the body "23#771234567#A#0#12".
                view.startPaymentDialog(temp, view.serviceType + separator + view.phoneNumber + separator + view.accountId + separator+ (view.defaultPayCheck.isChecked() ? "1" : "0") + separator + view.offerCode);
            } catch (Exception e) {

                String msg = view.context.getResources().getString(R.string.act_sendsmsfail);
                String title = view.context.getResources().getString(R.string.act_fail);
                AppHelper.showAccessDeniedDialog(msg, title, view.context);

                e.printStackTrace();
            }
        }
    }

    /**
     * Static entry point that reaches the private setRadio for a given panel.
     */
    public static void updateRadios(BaseOfferSBF view, boolean enabled) {
        view.setRadio(enabled);
    }

    private void setRadio(boolean enabled) {
        postpaidRadio.setEnabled(enabled);
        prepaidRadio.setEnabled(enabled);
        sabanetRadio.setEnabled(enabled);
    }

    /**
     * Only true has an effect: it enables prepaid and postpaid and shows the group. false neither
     * hides nor disables anything, and sabanetRadio is left as it is.
     */
    public final void setOffersVisible(boolean mode) {
        if (mode) {
            postpaidRadio.setEnabled(true);
            prepaidRadio.setEnabled(true);
            radioGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the static multiplierEnabled flag before pricing. The first three entries of the
     * returned array are read as amount, title and subtitle, and packed with the phone into the
     * "message" extra.
     */
    public final void startPaymentDialog(String checkCode, String messageText) {
        RechargePricing.multiplierEnabled = false;
        String result[] = RechargePricing.calculateRecharge(this.context, serviceType, defaultPayCheck.isChecked() ? "1" : "0", accountId, checkCode, messageText, offerCode);
        String phone = phoneNumber;
        String amount = result[0];
        String title = result[1];
        String subtitle = result[2];

        String data[] = {phone, amount, title, subtitle};
        String units[] = {" ", this.context.getResources().getString(R.string.act_rial)};
        Intent intent = new Intent(this.context, YMDialog.class);

        // NEW_TASK lets startActivity succeed even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", data);
        intent.putExtra("checkAmount", true);
        intent.putExtra("TransId", this.serviceType);
        intent.putExtra("Unites", units);
        intent.putExtra("ServiceName", "باقات سباء شمال");
        intent.putExtra("bysms", true);
        this.context.startActivity(intent);

        // resultCallback is a static field, so whichever panel opened a dialog last owns the
        // callback.
        YMDialog.resultCallback = new SbfOfferCallback(this);
    }

    /**
     * Views are looked up first because the balance branch and later methods depend on them.
     */
    public final void init(String phoneStr, Context ctx) {
        this.context = ctx;
        phoneNumber = phoneStr;
        initialized = true;
        offersLayout = (LinearLayout) this.findViewById(R.id.lyt_offers);
        balanceLabel = (TextView) this.findViewById(R.id.lbl_data2);
        defaultPayCheck = (CheckBox) this.findViewById(R.id.chk_pay_default);
        offerList = new ArrayList();

        offersRecycler = this.findViewById(R.id.sbf_Parent_recycler);

        if (phoneNumber.length() == AppState.getMobileNumberLength()) {
            // Commas are stripped before parsing, so "1,250" becomes 1250.0. A non-numeric token
            // throws NumberFormatException out of init.
            double balance = Double.parseDouble(
                    AppHelper.userToken.replace(",", ""));

            // Below 10, a warning appears only when the network is available; offline, nothing is
            // shown and no check starts.
            if (!(balance >= 10)) {
                if (AppState.isNetworkAvailable(context)) {
                    String message = context.getResources().getString(R.string.act_wrong_balance);
                    aavax.xml.stream.ScreenText.showMessage(this.context,
                            R.string.act_fail, message, this.context);

                }
            } else if (!loading) {
                Handler handler;

                // new Handler() binds to the calling thread's Looper, so init must run on a thread
                // that has one, such as the main thread.
                handler = new Handler();
               new Thread(new PhoneCheckTask(this,handler)).start();

            }
        }
        // The radios are bound and wired whatever the phone length or balance.
        radioGroup = findViewById(R.id.radio_Group);

        prepaidRadio = findViewById(R.id.rdo_prepid);
        prepaidRadio.setOnClickListener(new OfferTypeTwoClick(this));
        postpaidRadio = findViewById(R.id.rdo_pstpid);
        postpaidRadio.setOnClickListener(new OfferTypeOneClick(this));
        sabanetRadio = findViewById(R.id.rdo_sabanet);
        sabanetRadio.setOnClickListener(new OfferTypeThreeClick(this));
        // Installs this panel's listener on the static OffersAdapter.listener, replacing any
        // earlier one.
        OffersAdapter.listener = new SbfOfferListener(this);
    }

    /**
     * Returns the panel to its empty state. amount becomes "0", enabled is restored on all three
     * radios, and prepaid and postpaid are unchecked.
     */
    public final void reset() {
        this.balanceLabel.setText("");
        loading = false;
        phoneNumber = "";
        offerCode = "";
        this.accountId = "";
        this.amount = "0";
        this.offersLayout.setVisibility(View.VISIBLE);
        this.prepaidRadio.setChecked(false);
        this.postpaidRadio.setChecked(false);
        this.postpaidRadio.setEnabled(true);
        this.prepaidRadio.setEnabled(true);
        this.sabanetRadio.setEnabled(true);


        offersRecycler.removeAllViews();
        offerList.clear();

        // Replays the recycler's layout animation on the now-empty list.
        offersRecycler.startLayoutAnimation();

        }
    /**
     * Builds an AppRequestTyped: UserOID is parsed from AppHelper.userEmail as a long, and
     * UserToken is the phone encrypted with AppHelper.userCode. The request goes to JSON, then to
     * a JSONObject, then out as a "QueryBal" operation whose reply goes to SbfOfferCallback.
     */
    public final void queryBalance(String phone)
    {
        try {
            JsonSerializer sz = new JsonSerializer();
            AppRequestTyped appRequest = new AppRequestTyped();
            appRequest.AppId = AppHelper.agentVersion;
            appRequest.UserOID = Long.parseLong(AppHelper.userEmail);
            appRequest.UserToken = Crypto.encrypt(phone, AppHelper.userCode);
            String json = sz.toJson(appRequest);
            JSONObject jObject = new JSONObject(json);

            DoOperation connection = new DoOperation(this.context, jObject, "QueryBal");
            connection.SenReqDate(new SbfOfferCallback(this));

        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            aavax.xml.stream.ScreenText.showMessage(this.context, R.string.act_warning, message, this.context);
        }
    }



}
