/*
 * Runs a payment screen for a single service: Intent extras decide which customer fields are shown
 * or required and whether the user picks a priced offer or types an amount.
 * validateAndCheckPayment checks the form, gets a total, service part and fee from
 * RechargePricing.calculateRecharge, and opens YMDialog with an AppActivityCallback bound to this
 * activity. submitPayment sends the final request through DoOperation and handles OK, HOLD or
 * error replies. State is shared through fields: static transactionId and gameName come from
 * onCreate, and itemCode and itemPrice are set by an offer click or by submitPayment. onCreate
 * must run first, because the static helpers read views and fields that it fills.
 */
package com.solmevik.phone.app.mobile_payment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.PermLay;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.web.Crypto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.handlers.PermissionActivity;

import app.payment.listeners.AppActivityCallback;
import app.payment.listeners.ItemListLoadThread;
import app.payment.listeners.OfferItem;
import app.payment.listeners.RechargePricing;
import app.payment.listeners.ReceiptRequestCallback;

import aavax.xml.stream.ScreenText;
import androidx.core.content.ContextCompat;
import app.dialogs.DialogHelper;
import formatting.AmountFormatter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.util.AppHelper;

/**
 * Activity holding the payment form; the static helpers take an instance and work on its public
 * fields.
 */
public class APP_Activity extends BaseActivity {

    public EditText phoneNumberInput, phoneTypeInput, emailInput, playerIdInput, playerNameInput, zoneInput;
    public CardView phoneNumCard, phoneTypeCard, emailCard, playerIdCard, playerNameCard, zoneCard;
    /**
     * Mode strings from extras: "0" hides the field's card, "2" makes the field required during
     * validation, and any other value shows it as optional.
     */
    public String mobileNum, mobileType, email, playerId, playerName, zone;
    public Button resetPhoneNumButton, resetPhoneTypeButton, resetEmailButton, resetPlayerIdButton, resetPlayerNameButton, resetZoneButton;
    public ImageView pastePhoneTypeButton, pasteEmailButton, pastePlayerIdButton, pastePlayerNameButton, pasteZoneButton;
    public ImageView bannerView;
    public TextView gameTitleView;
    public String gameTitle, bannerUrl;
    public RecyclerView gamesRecyclerView;
    public OffersAdapter itemAdapter;
    public ArrayList<OfferItem> items;
    public APP_Activity context;
    /**
     * Static, so every instance shares it and each onCreate overwrites it from the "TrnscId"
     * extra; it leads both the price-check title and the submitted request.
     */
    public static String transactionId;
    public NcDatabaseHelper session;
    public EditText amountInput;
    public LinearLayout horizontalLayout, payAmountLayout;
    public String payType;
    public Button paymentButton;
    public String extraInfo;
    /**
     * Static service name, passed to YMDialog as "ServiceName".
     */
    public static String gameName = "";
    public CheckBox defaultPaymentCheckBox;
    /**
     * Selected offer code, set by an offer click and cleared by resetForm(false); it is sent in
     * both the check and the submit request.
     */
    public String itemCode;
    /**
     * Offer price with commas removed, or in typed-amount mode the text copied from amountInput by
     * submitPayment; an empty value stays empty until one of those sets it.
     */
    public String itemPrice;
    /**
     * Constant last slot of the submit request.
     */
    public String extraParam = "0";

    /**
     * Checks the fields in a fixed order and stops at the first failure, because of the else-if
     * chain; only one toast shows per click. When every check passes it prices the payment and
     * opens the confirmation dialog.
     */
    public static void validateAndCheckPayment(APP_Activity activity) {
        String selectedCode = "";
        boolean flag = true;
        // A field can only fail when its mode is "2"; an optional or hidden field with empty text
        // passes.
        if (activity.mobileNum.equals("2") && (activity.phoneNumberInput.getText().toString().isEmpty() || ScreenText.fieldTextEquals(activity.phoneNumberInput, ""))) {
            Toast.makeText(activity.context, "رقم هاتف المشترك غير صحيح", Toast.LENGTH_LONG).show();
            activity.phoneNumberInput.setFocusable(true);
            flag = false;
        } else if (activity.mobileType.equals("2") && (activity.phoneTypeInput.getText().toString().isEmpty() || ScreenText.fieldTextEquals(activity.phoneTypeInput, ""))) {
            Toast.makeText(activity.context, "نوع هاتف المشترك غير صحيح", Toast.LENGTH_LONG).show();
            activity.phoneTypeInput.setFocusable(true);
            flag = false;
        } else if (activity.email.equals("2") && (activity.emailInput.getText().toString().isEmpty() || ScreenText.fieldTextEquals(activity.emailInput, ""))) {
            Toast.makeText(activity.context, "إيميل المشترك غير صحيح", Toast.LENGTH_LONG).show();
            activity.emailInput.setFocusable(true);
            flag = false;
        } else if (activity.playerId.equals("2") && (activity.playerIdInput.getText().toString().isEmpty() || ScreenText.fieldTextEquals(activity.playerIdInput, ""))) {
            Toast.makeText(activity.context, "رقم اللاعب غير صحيح", Toast.LENGTH_LONG).show();
            activity.playerIdInput.setFocusable(true);
            flag = false;
        } else if (activity.playerName.equals("2") && (activity.playerNameInput.getText().toString().isEmpty() || ScreenText.fieldTextEquals(activity.playerNameInput, ""))) {
            Toast.makeText(activity.context, "اسم المشترك غير صحيح", Toast.LENGTH_LONG).show();
            activity.playerNameInput.setFocusable(true);
            flag = false;
        } else if (activity.zone.equals("2") && (activity.zoneInput.getText().toString().isEmpty() || ScreenText.fieldTextEquals(activity.zoneInput, ""))) {
            Toast.makeText(activity.context, "المنطقة او zone غير صحيح", Toast.LENGTH_LONG).show();
            activity.zoneInput.setFocusable(true);
            flag = false;
        } else if (activity.payType.equals("1") && (activity.amountInput.getText().toString().isEmpty() || ScreenText.fieldTextEquals(activity.amountInput, "") || ScreenText.fieldTextEquals(activity.amountInput, "0"))) {
            Toast.makeText(activity.context, "المبلغ الذي ادخلته غير صحيح", Toast.LENGTH_LONG).show();
            activity.amountInput.setFocusable(true);
            flag = false;
        }
        // Past this point, every required field has text.
        if (flag) {
            StringBuilder v = new StringBuilder();
            // The price-check request carries the user's phone, the check-price operation marker
            // and the device info.
            ScreenText.appendAll(v, AppHelper.userPhone, "#", "#CheckPaymentPrice#");
            v.append(Crypto.getDeviceInfo(activity.context));
            String userData = v.toString();
            // Example: transactionId "55", itemPrice "1000", box ticked and itemCode "A1" give
            // "55#0#1000#1#A1".
            String title = transactionId + "#0#" + activity.itemPrice + "#" + (activity.defaultPaymentCheckBox.isChecked() ? "1" : "0") + "#" + activity.itemCode;
            String amount = "";
            // payType "1" sends the typed amount with no code, and "2" sends the offer price and
            // code; any other value sends an empty amount and code.
            if (activity.payType.equals("1")) {
                amount = activity.amountInput.getText().toString();
            } else if (activity.payType.equals("2")) {
                amount = activity.itemPrice;
                selectedCode = activity.itemCode;
            } else {
                selectedCode = "";
            }
            String transId1 = transactionId;
            // Static flag on RechargePricing; every check runs with it switched off.
            RechargePricing.multiplierEnabled = false;
            // Indices 0 to 2 are read below, so the result must hold at least three strings:
            // total, service amount and fee.
            String[] result = RechargePricing.calculateRecharge(activity.context, transId1, activity.defaultPaymentCheckBox.isChecked() ? "1" : "0", amount, userData, title, selectedCode);
            String totalAmount = result[0];
            String serviceAmount = result[1];
            String feeAmount = result[2];
            String phoneNum = activity.phoneNumberInput.getText().toString();
            // Two unit labels sent to the dialog as "Unites".
            String[] units = {"وحدة", activity.context.getResources().getString(R.string.act_rial)};
            // The dialog gets the phone number followed by the three computed amounts, in that
            // order.
            String[] message = {phoneNum, totalAmount, serviceAmount, feeAmount};
            Intent intent = new Intent(activity.context, YMDialog.class);
            // NEW_TASK is added because activity.context is used as the launcher.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("message", message);
            intent.putExtra("TransId", transId1);
            intent.putExtra("checkAmount", true);
            intent.putExtra("Unites", units);
            intent.putExtra("ServiceName", gameName);
            activity.context.startActivity(intent);
            // Static callback, replaced on every successful check, so the dialog reports to the
            // activity that opened it most recently.
            YMDialog.resultCallback = new AppActivityCallback(activity);
        }
    }

    /**
     * Restores the toolbar colour on every edit and keeps only numbers whose first digit is 7.
     * Example: typing "5" clears the field, "7" is kept and "" returns at once. The clearing
     * setText fires the watcher again with empty text, which only resets the colour.
     */
    public static void onPhoneInputChanged(APP_Activity activity, String input) {
        int length = input.length();
        activity.toolbar.setBackgroundColor(activity.getResources().getColor(R.color.appColor));
        if (length < 1 || input.substring(0, 1).equals("7")) {
            return;
        }
        activity.phoneNumberInput.setText("");
    }

    /**
     * Sends the payment with the form values and handles the reply asynchronously. The same
     * resource delimiter both joins the request and splits the reply, so it must not appear inside
     * any field value.
     */
    public final void submitPayment() {
        try {
            String delimiter = context.getResources().getString(R.string.smstext_parser);
            AppState.showProgress(context);
            String pType = "DoAnyPayment";
            // A ticked default box switches the operation name to its Default variant.
            if (defaultPaymentCheckBox.isChecked()) {
                pType = "DoAnyPaymentDefault";
            }
            // In typed-amount mode the typed text overwrites itemPrice, and this stays in the
            // field after the call.
            if (payType.equals("1")) {
                itemPrice = amountInput.getText().toString();
            }
            // userData holds the user's phone, the current time in milliseconds, the operation
            // name and the device info.
            String userData = AppHelper.userPhone + delimiter + System.currentTimeMillis() + delimiter + pType + delimiter + Crypto.getDeviceInfo(context);
            // Ten slots in a fixed order: transaction, phone, price, phone type, zone, item code,
            // email, player id, player name and extraParam. Reordering them changes which value
            // lands in each slot.
            String trnId = transactionId + delimiter + phoneNumberInput.getText().toString() + delimiter
                    + itemPrice + delimiter + phoneTypeInput.getText().toString() + delimiter + zoneInput.getText().toString() + delimiter
                    + itemCode + delimiter + emailInput.getText().toString() + delimiter + playerIdInput.getText().toString()
                    + delimiter + playerNameInput.getText().toString() + delimiter + extraParam;
            new DoOperation(userData, trnId, context).DoOper(new getReqResult() {
                @Override // com.solmevik.phone.app.VollyReq.getReqResult
                public final void getValue(String result) {
                    // Status is the first part, compared case-insensitively, so "ok" and "Hold"
                    // also count.
                    String[] parts = result.split(context.getResources().getString(R.string.smstext_parser));
                    if (!parts[0].toUpperCase().equals("OK") && !parts[0].toUpperCase().equals("HOLD")) {
                        AppState.dismissProgress();
                        (parts.length >= 3 ? Toast.makeText(context, "(" + parts[1] + "): " + parts[2], Toast.LENGTH_LONG) : Toast.makeText(context, result, Toast.LENGTH_LONG)).show();
                    } else {
                        AppState.dismissProgress();
                        // On OK or HOLD the second part becomes the new balance string, which the
                        // offer and phone checks later parse as a number after removing commas.
                        AppHelper.userToken = parts[1];
                        MainActivity.updateBalances();
                        AppHelper.session.perform();
                        // The optional third part is kept in extraInfo, or an empty string when it
                        // is absent.
                        extraInfo = parts.length > 2 ? parts[2] : "";
                        if (parts[0].toUpperCase().equals("OK")) {
                            // The callback is assigned before show so that the success dialog's
                            // buttons reach this activity.
                            DialogHelper.callback = new ReceiptRequestCallback(APP_Activity.this);
                            MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.succ_op);
                            // With sound on, the player frees itself when playback ends; with
                            // sound off it is stopped and freed at once without playing.
                            if (App.keyValueStore.getBoolean("SoundVal")) {
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                            }
                            // The success message joins the success text, the balance label, the
                            // new balance and the currency unit.
                            DialogHelper.show(context, context.getResources().getString(R.string.success_proc) + "\n" + context.getResources().getString(R.string.act_balace) + " " + AppHelper.userToken + " " + context.getResources().getString(R.string.act_rial), context.getResources().getString(R.string.act_succes), context.getResources().getString(R.string.act_ok), context.getResources().getString(R.string.act_oper_print));
                        } else if (parts[0].toUpperCase().equals("HOLD")) {
                            // HOLD gives only a pending warning, with no sound and no receipt
                            // callback.
                            AppHelper.showAccessDeniedDialog("العملية قيد التنفيذ", context.getResources().getString(R.string.act_warning), context);
                        }
                    }
                }

                @Override
                public final void getErrorValue(String error) {
                }
            });
        } catch (Exception e) {
            // Catches failures while building or sending the request, before any reply arrives,
            // and shows the exception message in a warning dialog.
            e.printStackTrace();
            AppHelper.showAccessDeniedDialog(e.getMessage(), context.getResources().getString(R.string.act_warning), context);
        }
    }

    /**
     * Clears all seven inputs. With false, used in offer mode, it also drops the selection and the
     * list and starts a new ItemListLoadThread to refill the offers; with true the offer list is
     * left alone.
     */
    public final void resetForm(boolean isCardPayment) {
        phoneNumberInput.getText().clear();
        phoneTypeInput.getText().clear();
        emailInput.getText().clear();
        playerIdInput.getText().clear();
        playerNameInput.getText().clear();
        zoneInput.getText().clear();
        amountInput.getText().clear();
        if (!isCardPayment) {
            itemCode = "";
            itemPrice = "";
            items.clear();
            gamesRecyclerView.removeAllViews();
            // Replays the layout animation on the emptied list so the reloaded offers animate in.
            gamesRecyclerView.startLayoutAnimation();
            new ItemListLoadThread(this).start();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        // Stored so the static helpers and listeners can reach this instance through
        // activity.context.
        context = this;
        session = AppState.prefs;
        gamesRecyclerView = findViewById(R.id.games_recycler_view);
        items = new ArrayList<>();
        // App activity init
        TextView titleTextView = toolbar.findViewById(R.id.title_text);
        gameTitleView = findViewById(R.id.game_title);
        phoneNumberInput = findViewById(R.id.txt_phonenum);
        phoneTypeInput = findViewById(R.id.txt_phone_type);
        emailInput = findViewById(R.id.txt_email);
        playerIdInput = findViewById(R.id.txt_playerId);
        playerNameInput = findViewById(R.id.txt_playerName);
        zoneInput = findViewById(R.id.txt_zoneId);
        phoneNumCard = findViewById(R.id.CardPhoneNum);
        phoneTypeCard = findViewById(R.id.CardPhoneType);
        emailCard = findViewById(R.id.CardEmail);
        playerIdCard = findViewById(R.id.CardPlayerID);
        playerNameCard = findViewById(R.id.CardPlayerName);
        zoneCard = findViewById(R.id.CardZoneID);
        resetPhoneNumButton = findViewById(R.id.btn_reset1);
        resetPhoneTypeButton = findViewById(R.id.btn_reset2);
        resetEmailButton = findViewById(R.id.btn_reset3);
        resetPlayerIdButton = findViewById(R.id.btn_reset4);
        resetPlayerNameButton = findViewById(R.id.btn_reset5);
        resetZoneButton = findViewById(R.id.btn_reset6);
        bannerView = findViewById(R.id.banner);
        pastePhoneTypeButton = findViewById(R.id.btnPaste1);
        pasteEmailButton = findViewById(R.id.btnPaste2);
        pastePlayerIdButton = findViewById(R.id.btnPaste3);
        pastePlayerNameButton = findViewById(R.id.btnPaste4);
        pasteZoneButton = findViewById(R.id.btnPaste5);
        horizontalLayout = findViewById(R.id.horizontalView);
        payAmountLayout = findViewById(R.id.payAmountLay);
        amountInput = findViewById(R.id.txt_amt);
        paymentButton = findViewById(R.id.btn_payment);
        ((ImageButton) toolbar.findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                finish();
            }
        });
        Bundle extras = getIntent().getExtras();
        // Each extra is read without a default and compared with equals below, so the launching
        // Intent must supply all of them.
        transactionId = extras.getString("TrnscId");
        String titleStr = extras.getString("GName");
        gameTitle = titleStr;
        gameName = titleStr;
        titleTextView.setText(titleStr);
        bannerUrl = extras.getString("GBanner");
        mobileNum = extras.getString("MobileNum");
        mobileType = extras.getString("MobileType");
        email = extras.getString("Email");
        playerId = extras.getString("PlayerID");
        playerName = extras.getString("PlayerName");
        zone = extras.getString("Zone");
        payType = extras.getString("PayType");
        // Only "2" uses offer mode; any other value shows the typed-amount row, although
        // validation checks the amount only for "1".
        if (payType.equals("2")) {
            horizontalLayout.setVisibility(View.VISIBLE);
            payAmountLayout.setVisibility(View.GONE);
            resetForm(false);
        } else {
            horizontalLayout.setVisibility(View.GONE);
            payAmountLayout.setVisibility(View.VISIBLE);
            resetForm(true);
        }
        // Mode "0" hides a field, and both "1" and "2" show it.
        phoneNumCard.setVisibility(mobileNum.equals("0") ? View.GONE : View.VISIBLE);
        phoneTypeCard.setVisibility(mobileType.equals("0") ? View.GONE : View.VISIBLE);
        emailCard.setVisibility(email.equals("0") ? View.GONE : View.VISIBLE);
        playerIdCard.setVisibility(playerId.equals("0") ? View.GONE : View.VISIBLE);
        playerNameCard.setVisibility(playerName.equals("0") ? View.GONE : View.VISIBLE);
        zoneCard.setVisibility(zone.equals("0") ? View.GONE : View.VISIBLE);
        gameTitleView.setText(gameTitle);
        // A load rejected with IllegalArgumentException leaves the banner blank instead of
        // stopping setup.
        try {
            RequestBuilder bannerRequest = Glide.with(context).load(bannerUrl).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            bannerRequest.into(bannerView);
        } catch (IllegalArgumentException ignored) {
        }

        // Each reset button clears only its own field.
        resetPhoneNumButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                phoneNumberInput.getText().clear();
            }
        });
        resetPhoneTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                phoneTypeInput.getText().clear();
            }
        });
        resetEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                emailInput.getText().clear();
            }
        });
        resetPlayerIdButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                playerIdInput.getText().clear();
            }
        });
        resetPlayerNameButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                playerNameInput.getText().clear();
            }
        });
        resetZoneButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                zoneInput.getText().clear();
            }
        });
        // Each paste button copies the clipboard text into its field, replacing what was there;
        // the phone number has no paste button and is filled by typing or from a contact instead.
        pastePhoneTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                phoneTypeInput.setText(clipboard.getText());
            }
        });
        pasteEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                emailInput.setText(clipboard.getText());
            }
        });
        pastePlayerIdButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                playerIdInput.setText(clipboard.getText());
            }
        });
        pastePlayerNameButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                playerNameInput.setText(clipboard.getText());
            }
        });
        pasteZoneButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                zoneInput.setText(clipboard.getText());
            }
        });

        AmountFormatter.setup(this);
        // Looked up after resetForm, which is fine because the validate and submit paths read it
        // only on later clicks.
        defaultPaymentCheckBox = findViewById(R.id.chk_pay_default);

        // Static listener, so the adapter reports to the activity created most recently.
        OffersAdapter.listener = new OffersAdapter.OfferActionListener() {
            @Override // com.solmevik.phone.app.mobile_payment.OffersAdapter.OfferActionListener
            public final void onItemClick(int position, int y) {
                try {
                    itemCode = items.get(position).code;
                    String pricePlain = items.get(position).price;
                    // Commas are removed before parsing. Example: a price of "1,500" gives 1500.0,
                    // and a balance of "1,200" gives 1200.0, so the balance dialog shows and no
                    // check runs.
                    itemPrice = pricePlain.replace(",", "");
                    double priceValue = Double.parseDouble(itemPrice.replace(",", ""));
                    double balanceValue = Double.parseDouble(AppHelper.userToken.replace(",", ""));
                    if (priceValue > balanceValue) {
                        AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_wrong_balance), context.getResources().getString(R.string.act_fail), context);
                        return;
                    }
                    // The check then uses the itemCode and itemPrice set just above.
                    APP_Activity.validateAndCheckPayment(APP_Activity.this);
                } catch (Exception e) {
                    // A price or balance that does not parse is only logged under the "CardExp"
                    // tag.
                    Log.v("CardExp", e.getMessage());
                }
            }

            @Override // com.solmevik.phone.app.mobile_payment.OffersAdapter.OfferActionListener
            public final void onRemove(int position, int feeType) {
            }

            @Override // com.solmevik.phone.app.mobile_payment.OffersAdapter.OfferActionListener
            public final void onRenew(int position, int y) {
            }
        };

        ((ImageButton) findViewById(R.id.load_cont)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                boolean rationaleFlag = PermissionActivity.showRationale;
                // With the permission granted, opens a picker for phone-number contacts using
                // request code 1, which onActivityResult handles. Otherwise it starts PermLay with
                // type 3 and points its static context here.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    Intent contactIntent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
                    contactIntent.setType("vnd.android.cursor.dir/phone_v2");
                    startActivityForResult(contactIntent, 1);
                } else {
                    Intent permIntent = new Intent(context, PermLay.class);
                    permIntent.putExtra("PermType", 3);
                    permIntent.putExtra("PermDetail", "لغرض  عرض اسماء العملاء الرجاء السماح للتطبيق الوصول الى جهات الاتصال");
                    PermLay.appContext = context;
                    startActivity(permIntent);
                }
            }
        });

        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text first passes the first-digit check, which may clear it.
                if (s != null && !s.equals("") && s.length() != 0) {
                    APP_Activity.onPhoneInputChanged(APP_Activity.this, s.toString());
                    // At nine characters the field locks when the balance is at least 10. Example:
                    // "771234567" with a balance of "1,250" parses to 1250, so the field is
                    // disabled. With a lower balance, a warning shows only while the screen is
                    // active.
                    if (s.length() == 9) {
                        if (Double.parseDouble(AppHelper.userToken.replace(",", "")) >= 10.0d) {
                            phoneNumberInput.setEnabled(false);
                        } else if (AppState.isActive(context)) {
                            AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_wrong_balance), context.getResources().getString(R.string.act_fail), context);
                        }
                    }
                } else {
                    // Empty text only resets the toolbar colour.
                    APP_Activity.onPhoneInputChanged(APP_Activity.this, "");
                }
            }

            @Override // android.text.TextWatcher
            public final void afterTextChanged(Editable editable) {
            }
        });
        phoneNumberInput.requestFocus();
        // The pay button runs the same check as an offer click; in offer mode it uses whichever
        // item was clicked last.
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                APP_Activity.validateAndCheckPayment(APP_Activity.this);
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the picker's request code 1 that finished with RESULT_OK are handled.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    // Spaces, dashes and parentheses are removed before the prefix check.
                    String number = cursor.getString(0).replace(" ", "").replace("-", "").replace("(", "").replace(")", "");

                    // Numbers with any of the three prefixes keep their last nine digits. Example:
                    // "+967 77-123-4567" becomes "+967771234567" and then "771234567".
                    if (number.startsWith("00967") || number.startsWith("967") || number.startsWith("+967")) {
                        number = number.substring(number.length() - 9);
                    }

                    // Setting the text runs the phone watcher, so the first-digit and nine-digit
                    // checks apply to picked numbers too.
                    phoneNumberInput.setText(number);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed whether the query succeeded or threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back always closes this screen directly.
        finish();
    }
}
