/*
 * Lets the user pick an offer for one of two transaction types and pay for it from the balance
 * held in AppHelper.userToken. Each radio sets the static transId, shows its input layout and
 * reloads offers through loadOffers, whose OfferLoader fills offers and attaches the adapter.
 * Clicking an offer stores offerId and offerPrice, checks the price against the balance and calls
 * checkPaymentPrice. That validates the number and opens the YMDialog confirmation through
 * showConfirmation, registering a YemenPaymentCallback. doPayment sends a DoAnyPayment request and
 * updates the balance and dialogs from the reply.
 */
package com.solmevik.phone.app.wifi_service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FieldText;
import androidx.recyclerview.widget.RecyclerView;

import app.wifi.listeners.YemenPaymentCallback;
import app.wifi.listeners.SuccessDialogListener;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.PermLay;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mobile_payment.YMDialog;
import com.solmevik.phone.app.mobile_payment.OffersAdapter;
import com.solmevik.phone.app.web.Crypto;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.handlers.AppState;

import app.util.AppHelper;

import app.dialogs.DialogHelper;

import androidx.core.content.ContextCompat;

import app.payment.listeners.OfferItem;
import app.payment.listeners.RechargePricing;

public class YemenWiFiActivity extends AppCompatActivity {
    /**
     * Static, so every instance shares it; onCreate copies title into it, and it is sent as the
     * ServiceName extra of the confirmation dialog.
     */
    public static String serviceName = "";
    /**
     * Static current transaction type: "100" goes with rdoCard and phoneNumberField, "101" with
     * rdoPayment and subscribeNumberField. The radio listeners, validateNumber, checkPaymentPrice
     * and showConfirmation all overwrite it.
     */
    public static String transId = "100";
    /**
     * The screen title set by the opener (shown and sent as the service name), and the
     * transaction type of the SMS path (100 card, 101 subscription).
     */
    public static String title = "";
    public static String transactionType = "100";

    public RecyclerView recyclerView;
    public EditText phoneNumberField, subscribeNumberField;
    /**
     * The subscriber number field under the name the payment callback uses.
     */
    public EditText paymentNumberField;
    public OffersAdapter offerAdapter;
    public ArrayList<OfferItem> offers;
    public Button resetButton, resetSubButton;
    public RadioButton rdoCard, rdoPayment;
    /**
     * Set to this activity in onCreate; it is the Context for resources, dialogs and intents, and
     * OfferLoader and its runnables reach the activity through it.
     */
    public YemenWiFiActivity host;
    public LinearLayout layoutSub,layoutSubscribe;
    public Toolbar toolbar;
    /**
     * The selected offer's code and its price without commas, set by an offer click and reset to
     * "" by resetFields.
     */
    public String offerId, offerPrice;
    /**
     * Appended as the last field of the third string that checkPaymentPrice passes to
     * showConfirmation.
     */
    public String defaultCode="0";
    /**
     * Kept so that onDestroy can tell whether the static OffersAdapter.listener still belongs to
     * this instance.
     */
    private OffersAdapter.OfferActionListener offerListener;

    /**
     * Reads the field that matches the checked radio and, if validateNumber passes, joins values
     * with the smstext_parser resource. It builds a header (user phone, current millis,
     * "CheckPaymentPrice", device info); transId, number, offerPrice, an empty field and offerId;
     * and the same with "0" in that field plus defaultCode. These become showConfirmation's three
     * arguments. With neither radio checked, the number stays "" and the previous transId applies.
     */
    public static void checkPaymentPrice(YemenWiFiActivity yemenWiFiActivity) {
        try {
            String amount = "";
            if (yemenWiFiActivity.rdoCard.isChecked()) {
                transId = "100";
                amount = yemenWiFiActivity.phoneNumberField.getText().toString();
            } else if (yemenWiFiActivity.rdoPayment.isChecked()) {
                transId = "101";
                amount = yemenWiFiActivity.subscribeNumberField.getText().toString();
            }

            if (yemenWiFiActivity.validateNumber()) {
                String P1 = yemenWiFiActivity.host.getResources().getString(R.string.smstext_parser);
                yemenWiFiActivity.showConfirmation(
                   AppHelper.userPhone + P1 + System.currentTimeMillis() + P1 + "CheckPaymentPrice" + P1 + Crypto.getDeviceInfo(yemenWiFiActivity.host),
                    transId + P1 + amount + P1 + yemenWiFiActivity.offerPrice + P1+  P1  + yemenWiFiActivity.offerId,
                    transId + P1 + amount + P1 + yemenWiFiActivity.offerPrice + P1+  "0"  + P1 + yemenWiFiActivity.offerId + P1 + yemenWiFiActivity.defaultCode);
            }
        } catch (Exception e) {
            Log.v("Exxption", e.getMessage());
        }
    }

    /**
     * Re-derives transId from the radios, then checks the matching field. For "100" the phone
     * length must equal AppState.getMobileNumberLength(); for "101" the subscriber number needs at
     * least 4 characters. A failure shows a denial dialog and returns false. With neither radio
     * checked, the earlier transId decides, and any other value passes.
     */
    public final boolean validateNumber() {
        if (rdoCard.isChecked()) {
            transId = "100";
        } else if (rdoPayment.isChecked()) {
            transId = "101";
        }

        if (transId.equals("100")) {
            if (FieldText.length(phoneNumberField) != AppState.getMobileNumberLength()) {
                AppHelper.showAccessDeniedDialog("رقم الهاتف غير صحيح الرجاء التأكد من صحة الرقم!", this.host.getResources().getString(R.string.act_fail), this.host);
                return false;
            }
            return true;
        } else if (transId.equals("101")) {
            if (FieldText.length(subscribeNumberField) < 4) {
                AppHelper.showAccessDeniedDialog("رقم المشترك غير صحيح الرجاء التأكد من صحة الرقم!", this.host.getResources().getString(R.string.act_fail), this.host);
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * body is the request body. The header names the DoAnyPayment operation.
     */
    public final void doPayment(String body) {
        // Shows progress, then sends body under a header built like checkPaymentPrice's but naming
        // DoAnyPayment; the reply is handled in getValue.
        try {
            AppState.showProgress(host);
            String P1 = this.host.getResources().getString(R.string.smstext_parser);

            String APP7 = AppHelper.userPhone + P1 + System.currentTimeMillis() + P1 + "DoAnyPayment" + P1 + Crypto.getDeviceInfo(host);

            DoOperation doOperation = new DoOperation(APP7, body, host);
            doOperation.DoOper(new getReqResult() {
                @Override
                public void getValue(String reply) {
                    AppState.dismissProgress();
                    // The reply is split on the same parser string. A first token of OK or HOLD,
                    // in any letter case, means success. Otherwise a reply of three or more tokens
                    // shows "(second): third" as a warning, and a shorter one shows the generic
                    // fail_proc dialog.
                    String[] split = reply.split(YemenWiFiActivity.this.host.getResources().getString(R.string.smstext_parser));
                    if (!split[0].toUpperCase().equals("OK") && !split[0].toUpperCase().equals("HOLD")) {
                        if (split.length>= 3) {
                            AppHelper.showAccessDeniedDialog("(" + split[1] + "): " + split[2], YemenWiFiActivity.this.host.getResources().getString(R.string.act_warning), YemenWiFiActivity.this.host);
                            return;
                        }
                        YemenWiFiActivity activity = YemenWiFiActivity.this.host;
                        AppHelper.showAccessDeniedDialog(activity.getResources().getString(R.string.fail_proc), YemenWiFiActivity.this.host.getResources().getString(R.string.act_fail), activity);
                        return;
                    }
                    // On success the second token replaces AppHelper.userToken, which the balance
                    // checks here parse as a number, and it is shown between the act_balace and
                    // act_rial strings.
                    AppHelper.userToken = split[1];
                    MainActivity.updateBalances();
                    BaseActivity.updateBalanceViews();
                    String message = split.length > 2 ? split[2] : "";
                    // The third token, or "" if absent, becomes the message of the
                    // SuccessDialogListener installed as DialogHelper's callback before the dialog
                    // is shown.
                    DialogHelper.callback = new SuccessDialogListener(YemenWiFiActivity.this.host, message);
                    MediaPlayer player = MediaPlayer.create(YemenWiFiActivity.this.host, R.raw.succ_op);
                    // With SoundVal on, the player releases itself when playback completes;
                    // otherwise it is stopped and released at once.
                    if (App.keyValueStore.getBoolean("SoundVal")) {
                        player.setOnCompletionListener(MediaPlayer::release);
                        player.start();
                    } else {
                        player.stop();
                        player.release();
                    }

                    DialogHelper.show(YemenWiFiActivity.this.host, YemenWiFiActivity.this.host.getResources().getString(R.string.success_proc) + "\n" + YemenWiFiActivity.this.host.getResources().getString(R.string.act_balace) + " " + AppHelper.userToken + " " + YemenWiFiActivity.this.host.getResources().getString(R.string.act_rial), YemenWiFiActivity.this.host.getResources().getString(R.string.act_succes), YemenWiFiActivity.this.host.getResources().getString(R.string.act_ok), YemenWiFiActivity.this.host.getResources().getString(R.string.act_oper_print));
                }

                @Override
                public void getErrorValue(String str) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions while building or sending the request are shown by message in a warning
            // dialog.
            AppHelper.showAccessDeniedDialog(e.getMessage(), this.host.getResources().getString(R.string.act_warning), this.host);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // تعيين الواجهة للنشاط
        setContentView(R.layout.activity_yemen_wifi);

        // Must come first: resetFields(0) and the listeners below read resources and show dialogs
        // through host.
        this.host = this;
        serviceName = title;
        ((TextView) findViewById(R.id.title_text)).setText(serviceName);
        recyclerView = findViewById(R.id.yemewifi_recycler_view);
        // The list must exist before resetFields(0) clears it and before any OfferLoader appends
        // to it.
        offers = new ArrayList<>();
        rdoCard = findViewById(R.id.rdo_card);
        rdoPayment = findViewById(R.id.rdo_payment);
        phoneNumberField = findViewById(R.id.phonenumber_txt);
        subscribeNumberField = findViewById(R.id.subscribnumber_txt);
        // This is the same EditText object as subscribeNumberField, not a second field.
        paymentNumberField = subscribeNumberField;
        phoneNumberField.setFocusable(true);
        layoutSub = findViewById(R.id.layout_sub);
        layoutSubscribe = findViewById(R.id.layout_subscribe);
        toolbar = findViewById(R.id.toolbar);
        resetButton = findViewById(R.id.btn_reset);
        resetSubButton = findViewById(R.id.btn_reset_sub);
        TextView query_txt = findViewById(R.id.query_txt);
        ImageButton contactsButton = findViewById(R.id.btn_load_contacts);


        // Clears both fields and loads the "100" offers on start, so it must follow the view
        // lookups and list creation above.
        resetFields(0);
        resetButton.setOnClickListener(v -> resetFields(1));

        resetSubButton.setOnClickListener(v -> {
            subscribeNumberField.setText("");
            resetFields(2);
        });

        // Switching type empties the list and the recycler's child views before loadOffers appends
        // rows for the new type, so each reload starts from an empty list.
        rdoCard.setOnClickListener(v -> {
            transId = "100";
            layoutSub.setVisibility(View.VISIBLE);
            layoutSubscribe.setVisibility(View.GONE);
            offers.clear();
            recyclerView.removeAllViews();
            recyclerView.startLayoutAnimation();

            loadOffers(transId);
        });

        // Mirrors the card listener for "101", showing the subscriber layout instead of the phone
        // layout.
        rdoPayment.setOnClickListener(v -> {
            transId = "101";
            layoutSub.setVisibility(View.GONE);
            layoutSubscribe.setVisibility(View.VISIBLE);
            offers.clear();
            recyclerView.removeAllViews();
            recyclerView.startLayoutAnimation();

            loadOffers(transId);
        });

        contactsButton.setOnClickListener(v -> {
            // The picked contact returns to onActivityResult with request code 1.
            if (ContextCompat.checkSelfPermission(YemenWiFiActivity.this.host, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent("android.intent.action.PICK", Contacts.CONTENT_URI);
                intent.setType("vnd.android.cursor.dir/phone_v2");
                YemenWiFiActivity.this.startActivityForResult(intent, 1);
            } else {
                // Without READ_CONTACTS, opens PermLay with type 3 and a reason text instead of
                // the picker, after pointing PermLay.appContext at this activity.
                Intent intent = new Intent(YemenWiFiActivity.this.host, PermLay.class);
                intent.putExtra("PermType", 3);
                intent.putExtra("PermDetail", "لغرض  عرض اسماء العملاء الرجاء السماح للتطبيق الوصول الى جهات الاتصال");
                PermLay.appContext = YemenWiFiActivity.this.host;
                YemenWiFiActivity.this.host.startActivity(intent);
            }

        });

        ImageButton home = toolbar.findViewById(R.id.action_bar_home);
        home.setOnClickListener(v -> finish());

        phoneNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is re-enabled and no further checks run.
                if (s == null || s.equals("") || s.length() == 0) {
                    phoneNumberField.setEnabled(true);
                    return;
                }

                String text = s.toString();
                // For example, typing "5" clears the field because it does not start with 7. "75"
                // is also cleared, because 75 is none of 77, 73, 71, 70 or
                // AppState.getDefaultNumber().
                if (text.length() >= 1 && !text.substring(0, 1).equals("7")) {
                    phoneNumberField.setText("");
                }

                if (text.length() >= 2 && !text.substring(0, 2).equals("77") && !text.substring(0, 2).equals("73") && !text.substring(0, 2).equals("71") && !text.substring(0, 2).equals("70") && !text.substring(0, 2).equals(AppState.getDefaultNumber())) {
                    phoneNumberField.setText("");
                }

                // Once the text reaches the mobile number length with an accepted prefix, the
                // keyboard is hidden and the comma-free balance is parsed. "1,250" gives 1250,
                // which is at least 100, so the field is locked; below 100 an insufficient-balance
                // dialog appears and the field stays editable.
                if ((s.toString().length() == AppState.getMobileNumberLength()) && (s.toString().startsWith("70") || s.toString().startsWith("71") || s.toString().startsWith("73") ||
                        s.toString().startsWith("77") || s.toString().startsWith("79") || s.toString().startsWith("10") || s.toString().startsWith(AppState.getDefaultNumber())))
                {
                    AppHelper.hideKeyboard(host);
                    double amount = Double.parseDouble(AppHelper.userToken.replace(",", ""));
                    if (amount >= 100) {
                        phoneNumberField.setEnabled(false);
                    } else {
                        AppHelper.showAccessDeniedDialog(getResources().getString(R.string.act_wrong_balance), host.getResources().getString(R.string.act_fail), host);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        subscribeNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any subscriber text runs the same 100 balance check, but it locks the phone
                // field rather than this one; clearing the subscriber field unlocks the phone
                // field again.
                if (s != null && !s.equals("") && s.length() != 0) {
                    double amount = Double.parseDouble(AppHelper.userToken.replace(",", ""));
                    if (amount >= 100) {
                        phoneNumberField.setEnabled(false);
                    } else {
                        AppHelper.showAccessDeniedDialog(getResources().getString(R.string.act_wrong_balance), host.getResources().getString(R.string.act_fail), host);
                    }
                } else {
                    phoneNumberField.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Stored in the static OffersAdapter.listener, so offer clicks from the adapter reach this
        // instance until onDestroy clears it.
        OffersAdapter.listener = offerListener = new OffersAdapter.OfferActionListener() {
            @Override
            public void onItemClick(int position, int position2) {
                try {
                    // For example, price "1,500" becomes offerPrice "1500". Against a userToken of
                    // "1,000", 1500 > 1000 shows the insufficient-balance dialog, while "2,000"
                    // goes on to checkPaymentPrice. Parse failures are only logged.
                    offerId = offers.get(position).code;
                    offers.get(position).price.replace(",", "");
                    offerPrice = offers.get(position).price.replace(",", "");
                    double price = Double.parseDouble(offerPrice.replace(",", ""));
                    double balance = Double.parseDouble(AppHelper.userToken.replace(",", ""));

                    if (price > balance) {
                        AppHelper.showAccessDeniedDialog(getResources().getString(R.string.act_wrong_balance), host.getResources().getString(R.string.act_fail), host);
                    } else {
                        YemenWiFiActivity.checkPaymentPrice(YemenWiFiActivity.this);
                    }
                } catch (Exception e) {
                    Log.v("CardExp", e.getMessage());
                }
            }

            @Override
            public void onRenew(int position, int s) {
            }

            @Override
            public void onRemove(int position, int s) {
            }
        };

    }

    @Override
    public void onDestroy() {
        // Cleared only while it still points at this instance's listener, so a newer instance that
        // has already installed its own keeps it.
        if (OffersAdapter.listener == offerListener) {
            OffersAdapter.listener = null;
        }
        super.onDestroy();
    }

    /**
     * The three arguments go to RechargePricing.calculateRecharge with transId, "0", offerPrice
     * and offerId. Its first three results follow the number from the checked radio's field in the
     * dialog message. After YMDialog is started, the static YMDialog.resultCallback becomes a
     * YemenPaymentCallback holding the third argument.
     */
    public final void showConfirmation(String subscribeNumber, String phoneNumber,String defaultCode) {
        String offerPrice = this.offerPrice;
        String offerId = this.offerId;
        String[] calculateRecharge = RechargePricing.calculateRecharge(this.host, transId, "0", offerPrice, subscribeNumber, phoneNumber, offerId);
        String amount = calculateRecharge[0];
        String price = calculateRecharge[1];
        String selectedAmount = calculateRecharge[2];
        String number;
        if (rdoCard.isChecked()) {
            transId = "100";
            number = phoneNumberField.getText().toString();
        } else if (rdoPayment.isChecked()) {
            transId = "101";
            number = subscribeNumberField.getText().toString();
        } else {
            number = "";
        }
        String[] units = {"وحدة", this.host.getResources().getString(R.string.act_rial)};
        String[] messageValues = {number, amount, price, selectedAmount};
        Intent intent = new Intent(this.host, YMDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", messageValues);
        intent.putExtra("TransId", transId);
        intent.putExtra("checkAmount", true);
        intent.putExtra("Unites", units);
        intent.putExtra("ServiceName", serviceName);
        intent.putExtra("bysms", true);
        this.host.startActivity(intent);
        YMDialog.resultCallback = new YemenPaymentCallback(this, defaultCode);
    }

    /**
     * n selects what is cleared. 1 clears the phone field, 2 the subscriber field, and any other
     * value clears both fields and the offer list, then reloads the "100" offers. Every case also
     * clears offerId and offerPrice, so no earlier selection remains.
     */
    public final void resetFields( int n) {
        if (n == 1) {
            phoneNumberField.setText("");
            phoneNumberField.requestFocus();
            offerId = "";
            offerPrice = "";
        } else if (n == 2) {
            subscribeNumberField.setText("");
            subscribeNumberField.requestFocus();
            offerId = "";
            offerPrice = "";
        } else {
            phoneNumberField.setText("");
            subscribeNumberField.setText("");
            offerId = "";
            offerPrice = "";

            offers.clear();
            recyclerView.removeAllViews();
            recyclerView.startLayoutAnimation();

            loadOffers("100");
        }
    }

    /**
     * Replaces every "****" in the sql_offer_YemenWifi resource with transId and runs the query
     * over AppState.prefs on a new OfferLoader thread.
     */
    public final void loadOffers(String transId) {
        new OfferLoader(this, AppState.prefs, this.host.getResources().getString(R.string.sql_offer_YemenWifi).replace("****", transId)).start();
    }

    @Override
    public final void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the contacts picker.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Cursor query = null;
            try {
                // Reads the data1 column of the entry picked from the phone_v2 list requested by
                // the contacts button.
                query = getContentResolver().query(data.getData(), new String[]{"data1"}, null, null, null);
                if (query != null && query.moveToNext()) {
                    // For example, "+967 77-123-4567" strips to "+967771234567". It starts with
                    // +967, so with a mobile number length of 9 the last nine characters,
                    // "771234567", remain. Numbers without these prefixes are kept whole, and
                    // setting the text runs the phone field's watcher.
                    String phone = query.getString(0).replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                    if (phone.startsWith("00967") || phone.startsWith("967") || phone.startsWith("+967")) {
                        phone = phone.substring(phone.length() - AppState.getMobileNumberLength());
                    }
                    phoneNumberField.setText(phone);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        }
    }


}
