/*
 * Payment panel built on LinearLayout that inflates content_category_aden and is driven through
 * its public fields. The constructor only inflates and stores the context, so views, database,
 * items, recyclerView and defaultCheck must be assigned before the other methods run. queryBalance
 * fetches subscriber details and may reload offers either from the local table or through
 * Yemen4GOfferLoadThread. checkPaymentPrice builds the check and payment strings and opens
 * YMDialog, whose callback either pays online via doPayment or sends an SMS receipt. serviceType,
 * operationId and serviceName are static, so every instance shares them.
 */
package com.solmevik.phone.app.mobile_payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.web.Crypto;

import app.callbacks.ResultCallback;
import app.dialogs.DialogHelper;
import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.handlers.ReqUtils;
import aavax.xml.stream.ScreenText;
import app.json.JsonSerializer;
import app.payment.listeners.OfferItem;
import app.payment.listeners.RechargePricing;
import app.payment.listeners.StringResUtils;
import app.payment.listeners.Yemen4GOfferLoadThread;
import app.payment.listeners.Yemen4GReceiptRequestCallback;
import app.util.AppHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class Yemen4G extends LinearLayout {


    public LinearLayout mainLayout;
    public NcDatabaseHelper database;
    public CardView cardView;


    public LinearLayout listLayout;
    public Button queryButton;
    public Button payButton;
    public Button sendButton;
    public EditText amountInput;
    /**
     * Minimum amount from the last balance query, without commas; it is empty when the reply left
     * that field blank or after resetFields.
     */
    public String amount;
    public CheckBox defaultCheck;


    public TextView nameView;
    public TextView oldTextView;
    public TextView balanceView;
    public TextView feeView;
    public TextView dueView;
    public TextView priceView;
    public TextView extraView;
    public LinearLayout detailsLayout;
    public boolean loading = false;

    public LinearLayout secondaryLayout;
    public Context context;
    public ArrayList<OfferItem> items;
    public OffersAdapter adapter;
    /**
     * Shared by every instance. It replaces the placeholder in the category SQL and selects
     * between the "98" and "109" message formats. checkPaymentPrice overwrites it with "98".
     */
    public static String serviceType;

    /**
     * Shared by every instance; it is sent in the balance query, in the check and payment strings,
     * and as the first entry of the dialog details.
     */
    public static String operationId = "";
    public String subscriber;
    /**
     * Amount value for type "98": showConfirmDialog uses it when sendSms is not "1", and
     * checkBalance compares it with the balance.
     */
    public String account;
    public String extraInfo;
    public static String serviceName = "";
    public RecyclerView recyclerView;
    public MainPaymentActivity activity;
    public boolean initialized;
    public static final String TAG = "Yemen4G";

    /**
     * Inflating with a null parent and then calling addView means the inflated root's own layout
     * parameters are not applied.
     */
    public Yemen4G(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.content_category_aden, null);
        addView(view);
    }

    /**
     * Clears every detail view and the values kept for the last subscriber, hides detailsLayout
     * and empties items, so the next query starts from nothing.
     */
    public final void resetFields() {
        nameView.setText("");
        oldTextView.setText("");
        subscriber = "";
        account = "";
        extraInfo = "";
        detailsLayout.setVisibility(GONE);
        balanceView.setText("");
        feeView.setText("");
        dueView.setText("");
        priceView.setText("");
        extraView.setText("");
        amount = "";
        recyclerView.removeAllViews();
        amountInput.setText("");
        items.clear();
        recyclerView.startLayoutAnimation();
    }

    /**
     * Builds items from the local database and attaches a new OffersAdapter on the RecyclerView's
     * message queue once the loop has finished. Each row becomes one OfferItem with the yemen4g
     * icon. With zero rows, items stays empty and no new adapter is attached; a null cursor shows
     * the missing-database toast instead.
     */
    @SuppressLint("Range")
    public final void loadCategoryList() {
        listLayout.setVisibility(View.VISIBLE);
        String sql = context.getResources().getString(R.string.sql_get_list_code);
        // String.replace swaps every "****" in the query for serviceType, so with "98" the query
        // selects that service's rows.
        String replacedSql = sql.replace("****", serviceType);
        try {
            Cursor cursor = database.runQuery(replacedSql);
            items.clear();
            recyclerView.removeAllViews();
            recyclerView.startLayoutAnimation();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        OfferItem item = new OfferItem(
                                R.drawable.ic_yemen4g,
                                String.valueOf(cursor.getString(cursor.getColumnIndex("CategoryOID"))),
                                cursor.getString(cursor.getColumnIndex("ItemLabel")),
                                cursor.getString(cursor.getColumnIndex("CategoryPrice")),
                                cursor.getString(cursor.getColumnIndex("Description")),
                                "",
                                "",
                                cursor.getString(cursor.getColumnIndex("CategoryDetails")), true);
                        items.add(item);
                    }

                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                adapter = new OffersAdapter(items, 0,0);
                                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                                recyclerView.setAdapter(adapter);
                            } catch (Exception exception) {
                                Log.v("RecycleExp", exception.getMessage());
                            }
                        }
                    });
                }

                cursor.close();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.db_misseddb), Toast.LENGTH_LONG).show();
            }
        } catch (Exception exception2) {
            Log.v("EXp1",exception2.getMessage());
        }
    }

    /**
     * Price confirmed in YMDialog. It starts at "0", is appended as the last field of the payment
     * string built in checkPaymentPrice, and is overwritten by each confirmation.
     */
    public String offerAmount = "0";


    /**
     * Forces the shared serviceType to "98" and calls showConfirmDialog with action 1 and three
     * '#'-joined strings: a send header, a check string and a payment string. For example, account
     * "500", subscriber "S", operationId "7", an unchecked default box and offerAmount "0" give
     * the check string "98##500#0#S" and the payment string "98#7#500#0#S#0".
     */
    public static void checkPaymentPrice(Yemen4G recharge, String sendSms) {
        recharge.serviceType = "98";
        recharge.showConfirmDialog(1, AppHelper.userPhone + "#" +"#CheckPaymentPrice#" + Crypto.getDeviceInfo(recharge.context), recharge.serviceType + "##" + recharge.account + "#" + (recharge.defaultCheck.isChecked() ? "1" : "0") + "#" + recharge.subscriber, recharge.serviceType + "#" + operationId + "#" + recharge.account + "#0" + "#" + recharge.subscriber + "#" + recharge.offerAmount, sendSms);
    }

    /**
     * Checks the typed amount for type "109" and account for any other type. It returns false with
     * the wrong-balance message only when that value exceeds the comma-free balance, so an equal
     * amount passes. The value is parsed without removing commas, so "1,000" throws
     * NumberFormatException.
     */
    public static boolean checkBalance(Yemen4G recharge) {
        String accountToCheck = recharge.serviceType.equals("109") ? recharge.amountInput.getText().toString() : recharge.account;
        if (Double.parseDouble(accountToCheck) > Double.parseDouble(AppHelper.userToken.replace(",", ""))) {
            ScreenText.showMessage(recharge.context, R.string.act_error, recharge.context.getResources().getString(R.string.act_wrong_balance), recharge.context);
            return false;
        }
        return true;
    }

    /**
     * A sendSms of "1" takes the typed amount and no subscriber; any other value uses account and
     * subscriber. Action 1 prices with the send and check strings and action 2 without them. Any
     * other action leaves message empty, so reading message[0] throws.
     */
    public final void showConfirmDialog(int action, String sendService, String checkServiceType, String paymentServiceType, String sendSms) {
        String[] message = new String[0];
        String amountValue;
        String subscriberValue;
        if (sendSms.equals("1")) {
             amountValue = amountInput.getText().toString();
             subscriberValue = "";
        } else {
             amountValue = this.account;
             subscriberValue = this.subscriber;
        }
        if (action == 1) {
            message = RechargePricing.calculateRecharge(context, serviceType, defaultCheck.isChecked() ? "1" : "0", amountValue, sendService, checkServiceType, subscriberValue);
        } else if (action == 2) {
             message = RechargePricing.calculateRecharge(context, serviceType, defaultCheck.isChecked() ? "1" : "0", amountValue, "", "", subscriberValue);
        }
        // The dialog details are operationId followed by the first three entries of the pricing
        // result.
        String[] details = new  String[] {operationId, message[0], message[1], message[2]};
        String[] units = new  String[] {"\u0648\u062d\u062f\u0629", context.getResources().getString(R.string.act_rial)};

        Intent intent = new Intent(context, YMDialog.class);
        // NEW_TASK is needed because context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", details);
        intent.putExtra("TransId", serviceType);
        intent.putExtra("checkAmount", true);
        intent.putExtra("Unites", units);
        intent.putExtra("ServiceName", serviceName);
        intent.putExtra("bysms", true);
        context.startActivity(intent);

        // Starting the activity is asynchronous, so assigning the callback after startActivity
        // still comes before any result. Because the field is static, whichever caller opened the
        // dialog last receives the result.
        YMDialog.resultCallback = new ResultCallback() {
            @Override
            public void onResult(boolean result) {
                // A confirmed result replaces offerAmount with YMDialog.realAmount, or "0.0" when
                // it is empty. smsOption "2" pays online, "1" sends an SMS only if checkBalance
                // passes, and any other value does nothing.
                if (result) {
                    offerAmount = YMDialog.realAmount;
                    if (offerAmount.equals("") || offerAmount == null) {
                         offerAmount = "0.0";
                    }
                    if (YMDialog.smsOption.equals("2")) {
                        // For example, "98#7#500#0#S#0" with a confirmed price of 250 becomes
                        // "98#7#500#0#S#250".
                        try {
                             // The payment string was built before this confirmation, so its
                             // last field (the fee) is set to the confirmed price here.
                             doPayment(paymentServiceType.replaceAll("#[^#]*$", "#" + offerAmount));
                        } catch (Exception exception) {
                             ScreenText.showMessage(context, R.string.act_error, exception.getMessage(), context);
                        }
                    } else if (YMDialog.smsOption.equals("1") && checkBalance(Yemen4G.this)) {
                        String smsText;
                        // The SMS body depends on the type: "109" carries the typed amount, and
                        // "98" carries account, subscriber and a timestamp; any other type sends
                        // an empty text.
                        if (serviceType.equals("109")) {
                            smsText = new StringBuilder().append(AppHelper.userPhone).append("#").append("#").append(defaultCheck.isChecked() ? "1" : "0").append("#").append(serviceType).append("#").append(operationId).append("#").append(amountInput.getText().toString()).append("#0##").append(offerAmount).toString();
                        } else if (serviceType.equals("98")) {
                            smsText = new StringBuilder().append(AppHelper.userPhone).append("#").append("#").append(defaultCheck.isChecked() ? "1" : "0").append("#").append(serviceType).append("#").append(operationId).append("#").append(account).append("#0").append("#").append(subscriber).append("#").append(offerAmount).append("#").append(ReqUtils.buildTimestamp()).toString();
                        } else {
                            smsText = "";
                        }
                        RechargePricing.sendSmsReceipt(context, smsText);
                    }
                }
            }
        };
    }

    /**
     * Shows progress and sends msgResult through DoOperation behind a header. The header joins the
     * phone, the current time, DoAnyPaymentDefault or DoAnyPayment (chosen by the default
     * checkbox) and device info with the smstext_parser separator. An OK or HOLD reply stores the
     * new balance from field 1 and refreshes the balance views. Any other reply shows fields 1 and
     * 2 as "(code): text" when present, or a generic failure otherwise.
     */
    public final void doPayment(String msgResult) {
        try {
            AppState.showProgress(context);
            String doSplit = context.getResources().getString(R.string.smstext_parser);
            String doState = defaultCheck.isChecked() ? "DoAnyPaymentDefault" : "DoAnyPayment";
            String mainSms = AppHelper.userPhone + doSplit + AppHelper.getCurrentTimeMillis() + doSplit  + doState + doSplit + Crypto.getDeviceInfo(context);
            new DoOperation(mainSms, msgResult, context).DoOper(new getReqResult() {
                @Override
                public void getValue(String result) {

                    AppState.dismissProgress();
                    String[] splitResult = StringResUtils.splitByResource(context, R.string.smstext_parser, result);
                    // toUpperCase makes the status check case-insensitive, so "ok" and "hold" also
                    // count.
                    if (splitResult[0].toUpperCase().equals("OK") || splitResult[0].toUpperCase().equals("HOLD")) {
                        AppHelper.userToken = splitResult[1];
                        MainActivity.updateBalances();
                        BaseActivity.updateBalanceViews();
                        AppHelper.session.perform();
                        if (splitResult.length > 2) {
                            extraInfo = splitResult[2];
                        }
                        // HOLD shows a pending warning only; OK installs the receipt callback and
                        // shows the success dialog with the new balance and a print option.
                        if (splitResult[0].toUpperCase().equals("HOLD")) {
                            ScreenText.showMessage(context, R.string.act_warning, "العملية قيد التنفيذ", context);
                        } else {
                            DialogHelper.callback = new Yemen4GReceiptRequestCallback(Yemen4G.this);
                            // The player is created even when sound is off, so that branch stops
                            // and releases it at once; with sound on, it releases itself on
                            // completion.
                            MediaPlayer player = MediaPlayer.create(context, R.raw.succ_op);
                            if (App.keyValueStore.getBoolean("SoundVal")) {
                                player.setOnCompletionListener(MediaPlayer::release);
                                player.start();
                            } else {
                                player.stop();
                                player.release();
                            }
                            DialogHelper.show(context, context.getResources().getString(R.string.success_proc) + "\n" + context.getResources().getString(R.string.act_balace) + " " + AppHelper.userToken + " " + context.getResources().getString(R.string.act_rial), context.getResources().getString(R.string.act_succes), context.getResources().getString(R.string.act_ok), context.getResources().getString(R.string.act_oper_print));
                        }
                        AppState.dismissProgress();
                        return;
                    }
                    if (splitResult.length >= 3) {
                        ScreenText.showMessage(context, R.string.act_warning, "(" + splitResult[1] + "): " + splitResult[2], context);
                    } else {
                        ScreenText.showMessage(context, R.string.act_fail, context.getResources().getString(R.string.fail_proc), context);
                    }
                }

                @Override
                public void getErrorValue(String volleyError) {
                }
            });
        } catch (Exception exception2) {
            exception2.printStackTrace();
            ScreenText.showMessage(context, R.string.act_warning, exception2.getMessage(), context);
        }
    }


    /**
     * Encrypts the phone, time, operationId, serviceType, "0" and device info with
     * AppHelper.userCode and sends the result as UserToken in a QueryBal request. An OK or HOLD
     * reply fills the detail views and, for queryType "2", also reloads the offers.
     */
    public final void queryBalance(final String queryType) {
        try {
            String splitChar = context.getResources().getString(R.string.smstext_parser);
            String userTokenText = AppHelper.userPhone + splitChar + System.currentTimeMillis() + splitChar + operationId + splitChar  + serviceType + splitChar + "0" + splitChar + Crypto.getDeviceInfo(context);
            AppState.showProgress(context);
            JsonSerializer jsonSerializer = new JsonSerializer();
            AppRequestTyped defaultRequest = new  AppRequestTyped();
            defaultRequest.AppId = AppHelper.agentVersion;
            // userEmail is parsed as a long, so a non-numeric value throws here and is reported by
            // the catch below.
            defaultRequest.UserOID = Long.parseLong(AppHelper.userEmail);
            defaultRequest.UserToken = Crypto.encrypt(userTokenText, AppHelper.userCode);
            JSONObject jsonObjects = new JSONObject(jsonSerializer.toJson(defaultRequest));
            new DoOperation(context,jsonObjects, "QueryBal").SenReqDate(new getReqResult() {
                @Override
                public void getValue(String str) {
                    Log.v("ress",str);
                    AppState.dismissProgress();
                    String[] result = StringResUtils.splitByResource(context, R.string.smstext_parser, str);
                    if (result[0].toUpperCase().equals("OK") || result[0].toUpperCase().equals("HOLD")) {
                        String emptyText = ".........";
                        // Blank fields from index 1 on become dots so the views show a
                        // placeholder; field 0 holds the status and is left as it is.
                        for (int i = 1; i < result.length; i++) {
                            if (result[i] == null || result[i].isEmpty() || result[i].trim().equals("")) {
                                result[i] = emptyText;
                            }
                        }

                        balanceView.setText(result[1]);
                        // A balance of "0.00" or "0" counts as zero and, for queryType "2", falls
                        // back to loadCategoryList. A balance such as "1500" clears the list and
                        // starts the loader thread with that balance.
                        if (!result[1].trim().equals("0.00") && !result[1].equals("0") && !result[1].equals("")) {
                            if (queryType.equals("2")) {
                                String balance = result[1];
                                items.clear();
                                recyclerView.removeAllViews();
                                recyclerView.startLayoutAnimation();
                                new Yemen4GOfferLoadThread(Yemen4G.this, balance).start();
                            }
                        } else if (queryType.equals("2")) {
                            loadCategoryList();
                        }
                        // Indexes 3, 4, 6 and 9 are read unconditionally, so an OK reply needs at
                        // least ten fields or this throws.
                        priceView.setText(result[3]);
                        dueView.setText(result[4]);
                        // Field 9 becomes the shared balance string that the offer listeners parse
                        // for their balance checks.
                        AppHelper.userToken = result[9];
                        // Fields 10 and 11 are optional and are shown only when present.
                        if (result.length > 10) {
                            extraView.setText(result[10]);
                            if (result.length > 11) {
                                feeView.setText(result[11]);
                            }
                        }
                        queryButton.setEnabled(true);
                        // A blank amount (dots) sets no minimum, as after a reset.
                        amount = result[6].equals(emptyText) ? "" : result[6];
                        amount = amount.replace(",", "");
                        // A positive minimum becomes the amount field's hint; for example, "1,000"
                        // is stored and shown as "1000".
                        if (!amount.equals("") && Double.parseDouble(amount.replace(",", "")) > 0.0) {
                            amountInput.setHint(amount);
                        }
                        return;
                    }
                    // A failed reply with a code and text shows "(code): text"; a shorter reply
                    // shows nothing.
                    if (result.length >= 3) {
                        ScreenText.showMessage(context, R.string.act_fail, "(" + result[1] + "): " + result[2], context);
                    }
                }

                @Override
                public void getErrorValue(String volleyError) {
                }
            });
        } catch (Exception exception2) {
            exception2.printStackTrace();
            ScreenText.showMessage(context, R.string.act_warning, exception2.getMessage(), context);
        }
    }


}
