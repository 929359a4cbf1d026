/*
 * A view for offer bundles of operator "71" with three plan radio buttons. initialize must run
 * first: it binds the views, sets the static serviceName and may start a PhoneValidateRunnable
 * thread. It also registers the click listeners and the static OffersAdapter listener. loadOffers
 * and reloadOffers fill the sql_offer_sbf template, replace offerList with a new group list and
 * start SbaOfferLoadThread against AppState.prefs. requestPaymentPrice builds a CheckPaymentPrice
 * request for sendPaymentCheck. sendPaymentCheck opens YMDialog with OfferSbaConfirmListener as
 * its static result callback.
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

import aavax.xml.stream.ScreenText;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.web.Crypto;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;

import java.util.ArrayList;

import app.payment.listeners.GroupAdapter;
import app.payment.listeners.SbaOfferLoadThread;
import app.payment.listeners.OfferSbaConfirmListener;
import app.payment.listeners.OfferSbaFirstClickListener;
import app.payment.listeners.OfferSbaSecondClickListener;
import app.payment.listeners.PhoneValidateRunnable;
import app.payment.listeners.RechargePricing;
import app.payment.listeners.SbaSelectClickListener;

import app.payment.listeners.CategoryGroup;
import groups.GroupFactory;

import app.util.AppHelper;

public class BaseOfferSBA extends LinearLayout {
    /**
     * Static and set by initialize from its model argument, so the last initialize decides the
     * ServiceName sent to YMDialog for every instance.
     */
    public static String serviceName;
    public static MainPaymentActivity.Host sharedInfo;
    public String phone, cardPin;
    public final String operatorId;
    public boolean loaded;
    public RadioButton sabanetRadio;
    public ArrayList<CategoryGroup> offerList;
    public RadioGroup radioGroup;
    public Context context;
    public String selectedOfferId;
    public RecyclerView offersRecycler;
    public LinearLayout offersLayout;
    public GroupAdapter offersAdapter;
    public String selectedPlan;
    public TextView balanceLabel;
    public CheckBox defaultCheck;
    public RadioButton postpaidRadio;
    public String offerAmount;
    public RadioButton prepaidRadio;

    /**
     * Unlike the MTN view, both the list and the recycler views are cleared before the length
     * check. A number whose length differs from AppState.getMobileNumberLength() therefore leaves
     * everything empty.
     */
    public static void loadOffers(BaseOfferSBA sba, String offer) {
        sba.offerList.clear();
        sba.offersRecycler.removeAllViews();

        if (sba.phone.length() != AppState.getMobileNumberLength()) {
            return;
        }

        if (!sba.selectedOfferId.equals(offer)) {
            sba.selectedOfferId = offer;
        }

        final String specialSymbol = "YYYY";
        final NcDatabaseHelper database = AppState.prefs;

        // "XXX" becomes the offer id, "YYYY" becomes the quoted literal '1', and "****" becomes
        // the operator id "71".
        final String query = sba.context.getResources().getString(R.string.sql_offer_sbf)
                .replace("XXX", sba.selectedOfferId)
                .replace(specialSymbol, "'1'")
                .replace("****", sba.operatorId);

        // The list is replaced, not filled; SbaOfferLoadThread then runs the query.
        sba.offerList = new GroupFactory(1).build("باقات سبأفون جنوب", sba.operatorId);

        Thread offerThread = new SbaOfferLoadThread(sba, database, query);
        offerThread.start();
    }

    /**
     * Body fields are operator id, phone, offerAmount, default flag and cardPin, joined with the
     * smstext_parser resource. The header is passed as the userToken argument. Any exception shows
     * act_sendsmsfail.
     */
    public static void requestPaymentPrice(BaseOfferSBA sba) {
        try {
            String separator = sba.context.getResources().getString(R.string.smstext_parser);
            boolean isDefault = sba.defaultCheck.isChecked();

            StringBuilder header = new StringBuilder();
            header.append(AppHelper.userPhone).append(separator);
            header.append(System.currentTimeMillis()).append(separator);
            String command = "CheckPaymentPrice";
            header.append(command).append(separator);
            String deviceInfo = Crypto.getDeviceInfo(sba.context);
            header.append(deviceInfo);

            StringBuilder body = new StringBuilder();
            body.append(sba.operatorId).append(separator);
            body.append(sba.phone).append(separator);
            body.append(sba.offerAmount).append(separator);
            body.append(sba.defaultCheck.isChecked() ? "1" : "0").append(separator);
            body.append(sba.cardPin);

            sba.sendPaymentCheck(header.toString(), body.toString());
        }
        catch (Exception e) {
            Context ctx = sba.context;
            String errorMsg = ctx.getResources().getString(R.string.act_sendsmsfail);
            String failText = sba.context.getResources().getString(R.string.act_fail);
            AppHelper.showAccessDeniedDialog(errorMsg, failText, ctx);
            e.printStackTrace();
        }
    }

    public BaseOfferSBA(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed at "71". It is used in the SQL template, the request body and the TransId extra.
        this.operatorId = "71";
        this.phone = "";
        this.loaded = false;
        this.selectedPlan = "0";
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.activity_base_offer_sba, null);
        addView(view);
    }

    public final void sendPaymentCheck(String userToken, String paymentDetails) {
        String error;
        String amount;
        RechargePricing.multiplierEnabled = false;
        // multiplierEnabled is cleared before the calculation. The first three results, after the
        // phone, form the dialog message, and the units are blank and rial.
        String[] paymentData = RechargePricing.calculateRecharge(
                this.context,
                this.operatorId,
                this.defaultCheck.isChecked() ? "1" : "0",
                this.offerAmount,
                userToken,
                paymentDetails,
                this.cardPin
        );

        amount = paymentData[0];
        error = paymentData[1];
        String currency = paymentData[2];
        String[] params = {this.phone, amount, error, currency};
        String yemeniRial = this.context.getResources().getString(R.string.act_rial);
        String[] units = {" ", yemeniRial};

        Intent intent = new Intent(this.context, YMDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", params);
        intent.putExtra("TransId", this.operatorId);
        intent.putExtra("checkAmount", true);
        intent.putExtra("Unites", units);
        intent.putExtra("ServiceName", serviceName);
        intent.putExtra("bysms", true);
        this.context.startActivity(intent);

        // Replaces whatever callback another view left in YMDialog's static slot.
        YMDialog.resultCallback = new OfferSbaConfirmListener(this);
    }

    /**
     * The labels and checkbox are bound before the balance check, and the radios are bound after
     * the thread is started. The balance parse drops commas, so "1,200" gives 1200 and starts
     * PhoneValidateRunnable. new Handler() needs a Looper on the calling thread. A balance below
     * 10 shows act_wrong_balance only when the network is available, and otherwise nothing.
     */
    public final void initialize(String mobile, String model, Context context) {
        this.context = context;
        this.phone = mobile;
        serviceName = model;
        this.loaded = true;
        this.offerList = new ArrayList();
        ArrayList sbaOffers = new ArrayList();
        View parent = findViewById(R.id.sba_Parent_recycler);
        this.offersRecycler = (RecyclerView) parent;
        this.offersLayout = (LinearLayout) findViewById(R.id.lyt_offers);
        this.balanceLabel = (TextView) findViewById(R.id.lbl_data2);
        this.defaultCheck = (CheckBox) findViewById(R.id.chk_pay_default);

        if (this.phone.length() == AppState.getMobileNumberLength()) {
            double balance = Double.parseDouble(AppHelper.userToken.replace(",", ""));
            if (balance >= 10.0D) {
                Handler handler = new Handler();
                Thread thread = new Thread(new PhoneValidateRunnable(this, handler));
                thread.start();
            }
            else if (AppState.isNetworkAvailable(this.context)) {
                Context ctx = this.context;
                String errorMsg = ctx.getResources().getString(R.string.act_wrong_balance);
                ScreenText.showMessage(this.context, R.string.act_fail, errorMsg, ctx);
            }
        }

        this.radioGroup = (RadioGroup) findViewById(R.id.radio_Group);
        this.prepaidRadio = (RadioButton) findViewById(R.id.rdo_prepid);
        this.prepaidRadio.setOnClickListener(new SbaSelectClickListener(this));
        this.postpaidRadio = (RadioButton) findViewById(R.id.rdo_pstpid);
        this.postpaidRadio.setOnClickListener(new OfferSbaFirstClickListener(this));
        this.sabanetRadio = (RadioButton) findViewById(R.id.rdo_sabanet);
        this.sabanetRadio.setOnClickListener(new OfferSbaSecondClickListener(this));
        // The listener field is static, so this replaces a listener set by any other view.
        OffersAdapter.listener = new SbaOfferListener(this);
    }

    /**
     * Unlike loadOffers, there is no number-length check and nothing is cleared first. It resets
     * the offer id to "0" and disables all three radios before the load thread starts.
     */
    public final void reloadOffers() {
        final NcDatabaseHelper nc_db = AppState.prefs;
        this.selectedOfferId = "0";
        setRadio(false);

        String query = this.context.getResources().getString(R.string.sql_offer_sbf)
                .replace("XXX", this.selectedOfferId)
                .replace("YYYY", "'1'")
                .replace("****", this.operatorId);

        this.offerList = new GroupFactory(1).build("باقات سبأفون جنوب", this.operatorId);
        final Thread offerThread = new SbaOfferLoadThread(this, nc_db, query);
        offerThread.start();
    }

    private void setRadio(boolean enabled) {
        this.postpaidRadio.setEnabled(enabled);
        this.prepaidRadio.setEnabled(enabled);
        this.sabanetRadio.setEnabled(enabled);
    }

    /**
     * Unlike the MTN reset, all three radios end up disabled as well as the two being unchecked.
     */
    public final void reset() {
        this.balanceLabel.setText("");
        this.phone = "";
        this.cardPin = "";
        this.offerAmount = "";
        this.selectedOfferId = "0";
        this.offersLayout.setVisibility(View.VISIBLE);
        this.prepaidRadio.setChecked(false);
        this.postpaidRadio.setChecked(false);
        this.postpaidRadio.setEnabled(false);
        this.prepaidRadio.setEnabled(false);
        this.sabanetRadio.setEnabled(false);
        this.offerList.clear();
        this.offersRecycler.removeAllViews();
        this.offersRecycler.startLayoutAnimation();
        this.offerList.clear();
    }

    /**
     * Acts only on true. Two radios are enabled (sabanetRadio is left as it is) and the group
     * becomes INVISIBLE, which keeps its space in the layout. False does nothing.
     */
    public final void setRadioEnabledAndHide(boolean enabled) {
        if (enabled) {
            this.postpaidRadio.setEnabled(enabled);
            this.prepaidRadio.setEnabled(enabled);
            this.radioGroup.setVisibility(View.INVISIBLE);
        }
    }
}
