/*
 * Shows a dialog where the user picks a Wi-Fi network card and enters the customer's phone number,
 * then hands the chosen card to the YMDialog payment screen. The constructor only builds and shows
 * the dialog, and setup() must run next to bind its views. When a network is available, setup()
 * starts the progress ticker and runs ServerRequestRunnable on a thread; the handler field turns
 * the rows array into list items when it gets a message. When offline, setup() reads the items
 * from the local CategoryNwTable instead. The static fields carry state across instances:
 * serviceTitle and networkId are read by setup(), and a card tap writes price, selectedCode and
 * selectedDescription.
 */
package com.solmevik.phone.app.wifi_service;

import dialogs.CardDialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.wifi.listeners.CardAdapter;
import app.wifi.listeners.ChannelItem;
import app.wifi.listeners.PaymentCallback;
import app.wifi.listeners.ServerRequestRunnable;

import app.handlers.ActionClickListener;
import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;

import app.payment.listeners.RechargePricing;

import app.util.AppHelper;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mobile_payment.YMDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class WifiCardView extends LinearLayout
{
    public ImageButton loadButton;
    public RecyclerView cardList;
    public final Context context;
    public AutoCompleteTextView phoneInput;
    /**
     * Static, so one value is shared by every instance. serviceTitle and networkId must be set
     * before setup(), which shows the title and builds the offline query from the id; a null
     * networkId becomes the text "null" in that query.
     */
    public static String serviceTitle, price, selectedCode, selectedDescription, networkId;
    public ArrayList<ChannelItem> items;
    public final CardDialog dialog;
    public CardDialog cardDialog;
    public TextView titleView;
    public CheckBox defaultPayCheck;
    /**
     * Filled outside this class and read only by handler. Each inner array is one card row, and
     * indices 0, 1, 2 and 4 are used.
     */
    public String[][] rows;
    /**
     * After the handler runs, this holds a copy of the last row processed, because each row
     * overwrites it.
     */
    public static String[] rowValues;
    public CardAdapter adapter;
    public static String separator = " ";
    public NcDatabaseHelper database;
    /**
     * Sent both to the pricing calculation and to the payment screen as TransId.
     */
    public final String transId = "102";
    /**
     * Each call sets the bar, then one second later on a new thread calls itself with 5 more. From
     * initialProgress 10 the bar reads 15, 20, 25 and so on. The chain ends once the bar is no
     * longer shown.
     */
    private void setProgressValue(final int progress) {

        // set the progress
        progressBar.setProgress(progress);
        // thread is used to change the progress value
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (progressBar.isShown()) {
                    setProgressValue(progress + 5);
                }
            }
        });
        thread.start();
    }
    /**
     * The ticker keeps running while this bar is shown, so both loaders hide it with GONE once
     * cards arrive.
     */
    public ProgressBar progressBar;
    public final int initialProgress = 10;
    /**
     * Must run once after the constructor, because every view field stays null until here.
     * paymentHistory is only loaded at the end of this method, so the text watcher registered
     * above depends on setup() finishing before the user types.
     */
    public final void setup()
    {
        items = new ArrayList<>();
        database = AppState.prefs;
        cardList = dialog.findViewById(R.id.card_recyclerview);
        loadButton = dialog.findViewById(R.id.btn_load_cont1);
        phoneInput = dialog.findViewById(R.id.cstmr_Phone);
        Button btnReset = dialog.findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                phoneInput.setText("");
            }
        });
        // The load button gets a shared click listener that receives this view, so that listener
        // can reach the fields above.
        loadButton.setOnClickListener(new ActionClickListener(5, this));
        // The list stays hidden until a loader has rows to show.
        cardList.setVisibility(View.INVISIBLE);
        cardList.addOnItemTouchListener(new Get_Cat_Activity.RecyclerClickListener(context, cardList, new Get_Cat_Activity.ItemClickCallback() {
            @Override
            public void onItemClick(int position, View view) {

                // Both checks must pass: the field is not empty, and its length equals
                // AppState.getMobileNumberLength(). On either failure an error dialog is shown and
                // nothing is bought.
                boolean checkValues = true;
                if (phoneInput.getText().toString().length() == 0) {
                    checkValues = false;
                    AppHelper.showAccessDeniedDialog("الرجاء ادخال رقم الهاتف لارسال رقم الكرت اليه !",context.getResources().getString(R.string.act_error),context);
                    phoneInput.setFocusable(true);
                } else if (phoneInput.getText().length() != AppState.getMobileNumberLength()) {
                    checkValues = false;
                    AppHelper.showAccessDeniedDialog("الرجاءالتأكد من ادخال رقم الهاتف بشكل صحيح!",context.getResources().getString(R.string.act_error),context);
                    phoneInput.setFocusable(true);
                }

                if (checkValues) {
                    // Strips the parentheses from the item number, so "(123)" gives "123".
                    selectedCode = items.get(position).number.replace("(", "").replace(")", "").trim();
                    // Removes the currency word that both loaders append. For "500  ريال " the
                    // replace leaves "500   ", and trim gives "500".
                    price = items.get(position).address.replace("ريال", "").trim();
                    selectedDescription = items.get(position).title.trim() + "\n" + items.get(position).address.trim();
                    // Pricing takes the transaction id, "1" or "0" from the default-pay checkbox,
                    // the price, and three empty values. Index 0 of the result is the total and
                    // index 1 is the net amount.
                    String[] pricing = RechargePricing.calculateRecharge(context, transId, defaultPayCheck.isChecked() ? "1" : "0", price, "", "", "");
                    String totalPrice = pricing[0];//Total Price
                    String netPrice = pricing[1];//NetPrice
                    String vat = pricing[2];//Vat Price

                    // The payment screen reads this array by position: phone, total, net,
                    // description.
                    String[] message = {
                            phoneInput.getText().toString(),//0-PhoneNo
                            totalPrice,//1-TotalPrice
                            netPrice,//2-NetPrice
                            selectedDescription};//3-Description info

                    Intent i = new Intent(context, YMDialog.class);
                    // NEW_TASK allows the screen to be started from a plain Context rather than
                    // only from an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("message", message);
                    i.putExtra("checkAmount", true);
                    i.putExtra("TransId", transId);
                    i.putExtra("isDefault", defaultPayCheck.isChecked() ? "1" : "0");
                    i.putExtra("bysms", true);
                    i.putExtra("CardCount", true);
                    i.putExtra("ServiceName", "تسديد شبكات الواي فاي ");
                    i.putExtra("CatID", "");
                    i.putExtra("NetworkIsConnected", AppState.isNetworkAvailable(context));
                    context.startActivity(i);

                    // The static callback is replaced on every pick, so only the most recent view
                    // receives the payment result.
                    YMDialog.resultCallback = new PaymentCallback(WifiCardView.this);
                }
            }

            @Override
            public void onItemLongClick() {
            }
        }));
        titleView = dialog.findViewById(R.id.Nw_title);
        defaultPayCheck = dialog.findViewById(R.id.chk_pay_def);
        progressBar = dialog.findViewById(R.id.sProgressBar);
        phoneInput.setFocusable(true);
        phoneInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // A non-empty change runs the prefix filter first. Its setText calls fire this
                // watcher again with the corrected text.
                if (text != null && !text.equals("") && text.length() != 0) {
                    WifiCardView.filterPhoneInput(WifiCardView.this, text.toString());
                    // Suggestions are built before the current text is added to the history, so a
                    // number just completed appears only on a later change.
                    String[] phoneHistoryArr = paymentHistory.toArray(new String[paymentHistory.size()]);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.auto_text, phoneHistoryArr);
                    phoneInput.setAdapter(adapter);
                    String filterValue = text.toString();
                    // Only 9-character numbers not already in the set are remembered.
                    if (!paymentHistory.contains(filterValue) && filterValue.length() == 9) {
                        paymentHistory.add(filterValue);
                    }

                    if (text.length() == AppState.getMobileNumberLength()) {
                        // The preferences are a per-activity file. The cast requires context to be
                        // an Activity.
                        SharedPreferences pref = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putStringSet("PaymentHistory", paymentHistory);
                        // clear() wipes the other keys in this preference file. Android applies
                        // the clear before the puts, so PaymentHistory is still written.
                        editor.clear();
                        editor.apply();

                        AppHelper.hideKeyboard((Activity) context);
                    }
                } else {
                    WifiCardView.filterPhoneInput(WifiCardView.this, "");
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Suggestions start appearing after two typed characters.
        phoneInput.setThreshold(2);

        titleView.setText(serviceTitle);
        boolean isNetworkConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) WifiCardView.this.context.getSystemService(WifiCardView.this.context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() returns null when there is no active network, which counts as
        // offline here.
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected())
            isNetworkConnected = true;
        if (isNetworkConnected) {
            // The offline path never starts the ticker, so only the server path shows moving
            // progress.
            setProgressValue(initialProgress);
            final Handler handler = new Handler();
            // This local Handler is the one passed to the runnable; it is a separate object from
            // the handler field.
            Thread thread = new Thread(new ServerRequestRunnable(this, handler));
            thread.start();
        } else {
            final String sql = "SELECT * FROM " +
                    "CategoryNwTable" +
                    " WHERE " + "NwID" + " ='" + String.valueOf(networkId).replace("'", "''") + "'";
            // The query runs off the UI thread. Every view change is posted back with
            // runOnUiThread.
            Thread databaseThread = new Thread() {
                @SuppressLint("Range")
                @Override
                public void run() {

                    ///////////////////////Get Data From Database//////////////
                    Cursor c = database.runQuery(sql);
                    //Check Resultset exist
                    if (c != null) {
                        try {
                            // Kept final so the UI runnable can read it. With no rows, the list
                            // stays invisible and no adapter is set.
                            final boolean hasRows = c.getCount() > 0;
                            if (hasRows) {
                                while (c.moveToNext()) {
                                    // Uses the same suffix as the server path, so a card tap
                                    // strips the price the same way from either source.
                                    final String priceValue = c.getString(c.getColumnIndex("CatPrice")) + "  ريال ";
                                    final String code = c.getString(c.getColumnIndex("CatName"));
                                    final String description = c.getString(c.getColumnIndex("CatDesc"));
                                    final String catId = c.getString(c.getColumnIndex("CatID"));
                                    // Arguments follow the same order as in the handler:
                                    // description, name, category id, then the price text.
                                    items.add(new ChannelItem(0,
                                                    description,
                                                    code,
                                                    catId,
                                                    "",
                                                    priceValue,
                                                    "",
                                                    "1",
                                                    true
                                    ));
                                }
                            }
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppHelper.hideKeyboard((Activity) context);
                                    if (hasRows) {
                                        progressBar.setVisibility(GONE);
                                        cardList.setVisibility(View.VISIBLE);
                                        adapter = new CardAdapter(context, items);
                                        // Cards are shown in a grid with two columns.
                                        cardList.setLayoutManager(new GridLayoutManager(context, 2));
                                        cardList.setAdapter(adapter);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            final String error = "Error" + e.getMessage();
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        // Reached after the try whether or not the catch ran, so the cursor is
                        // closed in both cases.
                        c.close();
                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null cursor shows the missing-database message instead of a
                                // list.
                                Toast.makeText(context, context.getResources().getString(R.string.db_misseddb), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            };
            databaseThread.start();
        }
        // Stores a holder for this view in a static field of Wi-Fi payment activity.
        Wifi_PaymentActivity.callbackHolder = new PhoneFieldHolder(this);
        SharedPreferences pref = ((Activity)context).getPreferences(Context.MODE_PRIVATE);
        // Loaded from the activity's private preferences. When nothing is saved, an empty HashSet
        // is used.
        paymentHistory = pref.getStringSet("PaymentHistory", new HashSet<String>());
    }
    public Set<String> paymentHistory;
    // Clears or trims input that does not begin with an accepted mobile prefix
    public static void filterPhoneInput(WifiCardView cardView, String input) {
        // Two-character prefixes 77, 70, 71, 73 or AppState.getDefaultNumber() leave the text as
        // it is. Any other start with 7 is either kept at full length or cut back to "7". For
        // example, "75" becomes "7" with the cursor after it, "81" becomes "", and "5" becomes "".
        // Empty input changes nothing, because neither length branch matches.
        if (input.length() >= 2) {
            if (input.substring(0, 2).equals("77")
                    || input.substring(0, 2).equals(AppState.getDefaultNumber())
                    || input.substring(0, 2).equals("70")
                    || input.substring(0, 2).equals("71")
                    || input.substring(0, 2).equals("73"))
                return;
            if (input.startsWith("7")) {
                if (input.length() == AppState.getMobileNumberLength()) {
                    // setText is skipped when the text is unchanged, so a full-length value does
                    // not set off the watcher again.
                    if (!input.equals(cardView.phoneInput.getText().toString())) {
                        cardView.phoneInput.setText(input);
                    }
                    AppHelper.hideKeyboard((Activity) cardView.context);
                } else {
                    cardView.phoneInput.setText(input.substring(0, 1));
                    // Places the cursor after the kept "7" so typing continues from there.
                    cardView.phoneInput.setSelection(1);
                }
            } else {
                cardView.phoneInput.setText("");
            }
        } else if (input.length() >= 1) {
            if (!input.substring(0, 1).equals("7")) {
                cardView.phoneInput.setText("");
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view, so
     * messages are handled on that thread and the views can be changed there.
     */
    public final Handler handler = new Handler()
    {
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void handleMessage(Message msg)
        {
            // A null or empty rows array does nothing, and the progress bar keeps ticking.
            if (rows != null && rows.length > 0) {
                try {
                    for (String[] arrngValues : rows) {
                        rowValues = new String[arrngValues.length];
                        int i = 0;
                        for (String item : arrngValues) {
                            rowValues[i] = item;
                            i++;
                        }
                        cardList.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(GONE);
                        // Row column 4 fills the slot that CatDesc fills offline, column 1 the
                        // CatName slot, column 0 the CatID slot, and column 2 plus the currency
                        // word the price slot.
                        items.add(new ChannelItem(0,
                                arrngValues[4],
                                arrngValues[1],
                                arrngValues[0],
                                "",
                                arrngValues[2]+"  ريال ",
                                "",
                                "1",
                                true
                        ));
                    }
                    // The adapter is set only after every row is added. A row that throws stops
                    // the loop and shows a toast, and no adapter is set for that message.
                    adapter = new CardAdapter(context, items);
                    cardList.setLayoutManager(new GridLayoutManager(context, 2));
                    cardList.setAdapter(adapter);
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    };
    public String flag = "0";
    /**
     * Creates and shows the dialog right away, but the views stay empty until setup() is called.
     */
    public WifiCardView(Context context) {
        super(context);
        this.context = context;
        dialog = new CardDialog(context, R.layout.card_dialog, R.style.Theme_dialog);
        dialog.show();
    }
}
