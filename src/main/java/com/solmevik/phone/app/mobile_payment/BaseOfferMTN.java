/*
 * A view for offer bundles of operator "16". loadOffers clears the list and, when the number has
 * the expected length, fills the sql_offer_mtn template. It then replaces offerList with a new
 * group list and starts MtnOfferLoadThread against AppState.prefs. requestPaymentPrice builds a
 * CheckPaymentPrice header and body and passes them to sendPaymentCheck. sendPaymentCheck works
 * out the amounts, opens YMDialog and installs MtnOfferConfirmCallback as its static result
 * callback. reset clears the selection so the view can be used again.
 */
package com.solmevik.phone.app.mobile_payment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.web.Crypto;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

import app.payment.listeners.GroupAdapter;
import app.payment.listeners.MtnOfferConfirmCallback;
import app.payment.listeners.MtnOfferLoadThread;
import app.payment.listeners.RechargePricing;

import groups.GroupFactory;

import app.util.AppHelper;

public class BaseOfferMTN extends LinearLayout {
    public static MainPaymentActivity.Host sharedData;
    public RadioButton prepaidRadio, postpaidRadio;
    public Context context;
    public String phone, cardPin;
    public String offerAmount;
    /**
     * Fixed at "16". It is put into the SQL template, the request body and the dialog's TransId
     * extra.
     */
    public final String operatorId;
    public boolean loaded;
    public boolean busy;
    public GroupAdapter offersAdapter;
    public RecyclerView offersRecycler;
    public LinearLayout offersLayout;
    public TextView titleLabel;
    public String selectedPlan;
    public CheckBox defaultCheck;
    public ArrayList offerList;
    public SegmentedGroup segmentGroup;
    public String selectedOfferId;
    public MainPaymentActivity activity;
    public boolean initialized;

    /**
     * Body fields are operator id, phone, offerAmount, default flag ("1"/"0") and cardPin, joined
     * with the smstext_parser resource. The header becomes the userToken argument of
     * sendPaymentCheck. Any exception shows act_sendsmsfail instead.
     */
    public static void requestPaymentPrice(BaseOfferMTN mtn) {
        try {
            String separator = mtn.context.getResources().getString(R.string.smstext_parser);
            boolean isDefault = mtn.defaultCheck.isChecked();
            StringBuilder header = new StringBuilder();
            header.append(AppHelper.userPhone).append(separator);
            header.append(System.currentTimeMillis()).append(separator);
            String command = "CheckPaymentPrice";
            header.append(command).append(separator);
            String deviceInfo = Crypto.getDeviceInfo(mtn.context);
            header.append(deviceInfo);

            StringBuilder body = new StringBuilder();
            body.append(mtn.operatorId).append(separator);
            body.append(mtn.phone).append(separator);
            body.append(mtn.offerAmount).append(separator);
            body.append(mtn.defaultCheck.isChecked() ? "1" : "0").append(separator);
            body.append(mtn.cardPin);

            mtn.sendPaymentCheck(header.toString(), body.toString());
        }
        catch (Exception e) {
            Context ctx = mtn.context;
            String errorMsg = ctx.getResources().getString(R.string.act_sendsmsfail);
            String failText = mtn.context.getResources().getString(R.string.act_fail);
            AppHelper.showAccessDeniedDialog(errorMsg, failText, ctx);
            e.printStackTrace();
        }
    }

    public BaseOfferMTN(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.operatorId = "16";
        this.phone = "";
        this.loaded = false;
        this.busy = false;
        this.selectedPlan = "0";
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.activity_base_offer_mtn, null);
        addView(view);
    }

    public final void sendPaymentCheck(String userToken, String paymentDetails) {
        String error;
        String amount;
        RechargePricing.multiplierEnabled = false;
        // multiplierEnabled is cleared just before this calculation. The first three returned
        // entries, after the phone, make up the four-entry dialog message.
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
        // The first amount gets a blank unit and the second gets rial.
        String[] units = {" ", yemeniRial};

        Intent intent = new Intent(this.context, YMDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", params);
        intent.putExtra("TransId", this.operatorId);
        intent.putExtra("checkAmount", true);
        intent.putExtra("Unites", units);
        intent.putExtra("ServiceName", "باقات يو ");
        intent.putExtra("bysms", true);
        this.context.startActivity(intent);

        // Static slot on YMDialog, so this replaces any callback left by another payment view.
        YMDialog.resultCallback = new MtnOfferConfirmCallback(this);
    }

    /**
     * Recycler views are cleared before the length check, so a number of the wrong length leaves
     * an empty list on screen. selectedOfferId must be non-null because equals is called on it.
     */
    public final void loadOffers(String offerId) {
        this.offersRecycler.removeAllViews();

        if (this.phone.length() != AppState.getMobileNumberLength()) {
            return;
        }

        if (!this.selectedOfferId.equals(offerId)) {
            this.selectedOfferId = offerId;
        }

        String operator = this.operatorId;
        // "XXX" becomes the selected offer id and "****" becomes the operator id. For example,
        // offer "5" with operator "16" fills those two markers with 5 and 16.
        final String query = this.context.getResources().getString(R.string.sql_offer_mtn)
                .replace("XXX", this.selectedOfferId)
                .replace("****", operator);

        NcDatabaseHelper database = AppState.prefs;
        this.offerList = new GroupFactory(1).build("باقات يو", operator);

        // Create and start a thread to load offers
        Thread offerThread = new MtnOfferLoadThread(this, database, query);
        offerThread.start();
    }

    /**
     * Sets selectedOfferId back to "0" and shows the offers layout. It unchecks both radios and
     * replays the recycler's layout animation after removing its views.
     */
    public final void reset() {
        this.titleLabel.setText("");
        this.phone = "";
        this.cardPin = "";
        this.offerAmount = "";
        this.selectedOfferId = "0";
        this.offersLayout.setVisibility(View.VISIBLE);
        this.prepaidRadio.setChecked(false);
        this.postpaidRadio.setChecked(false);
        this.offersRecycler.removeAllViews();
        this.offersRecycler.startLayoutAnimation();
        this.offerList.clear();
    }

    /**
     * Only true has any effect: both radios are enabled and the segment group is hidden with GONE,
     * so it no longer takes space. False changes nothing.
     */
    public final void setRadioEnabled(boolean enabled) {
        if (enabled) {
            this.postpaidRadio.setEnabled(enabled);
            this.prepaidRadio.setEnabled(enabled);
            this.segmentGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
