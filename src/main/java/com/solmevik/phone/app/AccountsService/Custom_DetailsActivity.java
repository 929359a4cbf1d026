/*
 * Shows one ledger account's transactions, totals and balance, and offers dial, SMS and add-entry
 * actions. The account comes from the static accountId, accountTitle and currencyType fields,
 * which onCreate and onResume read. onCreate wires the views and installs two static hooks: a
 * selection listener on OperationsAdapter that opens UpdatInfoDialog for a row, and a
 * ResultCallback on NewAccountOperActivity that reloads the list. onResume clears the list and
 * calls loadTransactions. That method reads rows from AppState.database, totals them, stores the
 * totals back and attaches a fresh adapter. onDestroy removes the hooks if this instance still
 * owns them.
 */
package com.solmevik.phone.app.AccountsService;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.solmevik.phone.app.R;

import java.util.ArrayList;

import app.handlers.AppState;
import app.ledger.ResultCallback;

import dorrotix.OperationsAdapter;
import dorrotix.TransferRecord;

public class Custom_DetailsActivity extends AppCompatActivity {
    public TextView fromTotalText;
    public TextView toTotalText;
    public TextView lastFromText;
    public RecyclerView recyclerView;
    public ArrayList<TransferRecord> transactions;

    /**
     * Static, so every instance shares the same account; these must hold the wanted values before
     * the activity is created or resumed, since onCreate and onResume read them.
     */
    public static String accountId = "";
    public static String accountTitle = "";
    public static String currencyType = "";
    /**
     * Set by loadTransactions to the type-1 total minus the type-2 total; the SMS text quotes it,
     * so it stays 0.0 until a load finds rows.
     */
    public double balance = 0.0;

    public Custom_DetailsActivity context;
    public ImageView addButton;
    public ImageView callButton;
    public ImageView smsButton;
    public String phoneNumber = "";
    /**
     * Kept so onDestroy can tell whether the static hooks still point at this instance.
     */
    private OperationsAdapter.SelectionListener ownSelectionListener;
    private ResultCallback ownResultHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_details);
        this.context = this;

        this.addButton = (ImageView) findViewById(R.id.btn_add);
        this.transactions = new ArrayList<>();
        this.fromTotalText = (TextView) findViewById(R.id.fromtxt);
        this.toTotalText = (TextView) findViewById(R.id.totxt);
        this.lastFromText = (TextView) findViewById(R.id.Lastfromtxt);
        ((TextView) findViewById(R.id.curr_type)).setText(currencyType);
        this.callButton = (ImageView) findViewById(R.id.btn_call);
        this.smsButton = (ImageView) findViewById(R.id.btn_sms);
        // Read once here, so the call and SMS buttons do not see a number changed while this
        // screen is open.
        this.phoneNumber = AppState.database.getMobileNo(accountId);

        this.callButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + context.phoneNumber)));
            }
        });

        this.smsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 sendSms(context.phoneNumber, "عليكم رصيد قدرة:" + context.balance, context.context);
            }
        });

        this.addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context.context, NewAccountOperActivity.class);
                NewAccountOperActivity.presetName = accountTitle;
                NewAccountOperActivity.accountGuid = accountId;
                NewAccountOperActivity.currencyOid = currencyType;
                // The target reads its static presets, so they must be set before startActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.context.startActivity(intent);
            }
        });

        this.recyclerView = (RecyclerView) findViewById(R.id.inf_recyclerview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.title_text)).setText(accountTitle);
        ((ImageButton) toolbar.findViewById(R.id.action_bar_home)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                context.finish();
            }
        });

        // Stored both in the static slot and in the field, so the adapter reaches this screen and
        // onDestroy can later detach only its own listener.
        OperationsAdapter.selectionListener = this.ownSelectionListener = new OperationsAdapter.SelectionListener() {
            @Override
            public void onItemSelected(int position) {
            }

            @Override
            public void onItemCleared(int position) {
                // Passes the tapped row's record fields as string extras under the keys given; a
                // position outside the list throws and is only logged.
                try {
                    context.startActivity(new Intent(context.context, UpdatInfoDialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("CusName", context.transactions.get(position).id).putExtra("CusAmount", context.transactions.get(position).name).putExtra("CusDate", context.transactions.get(position).status).putExtra("CusCurrencyOID", context.transactions.get(position).iban).putExtra("CusCurrency", context.transactions.get(position).branchName).putExtra("CusDetails", context.transactions.get(position).reference).putExtra("CusIcon", context.transactions.get(position).date).putExtra("AccGUID", context.transactions.get(position).transactionType).putExtra("AccTransType", context.transactions.get(position).date).putExtra("TransGUID", context.transactions.get(position).memo));
                } catch (Exception e) {
                    Log.v("EXp12", e.getMessage());
                }
            }
        };

        // When the entry screen reports back, the list is rebuilt for the account key it passes;
        // any exception, such as an amount that does not parse, is swallowed and leaves the list
        // cleared.
        NewAccountOperActivity.cachedHelper = this.ownResultHelper = new ResultCallback() {
            @Override
            public void onResult(String arg) {
                try {
                    context.transactions.clear();
                    context.recyclerView.removeAllViews();
                    context.loadTransactions(arg);
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * An empty key, or a key with no rows, leaves the totals, the balance and the adapter as they
     * were.
     */
    public final void loadTransactions(String arg) {
        if (!arg.equals("")) {
            String[][] data = AppState.database.getAccountTransactions(arg);
            if (data.length > 0) {
                double on = 0.0;
                double ly = 0.0;
                // Column 1 is the amount and column 2 the type: type 1 adds to on, type 2 adds to
                // ly, and other types only appear in the list. Rows of 100 with type 1 and 40 with
                // type 2 give on 100, ly 40 and balance 60.
                for (String[] line : data) {
                    this.transactions.add(new TransferRecord(line[0], line[1], line[2], line[3], line[4], line[5], line[6], line[7], line[8], 1));
                    if (line[2].equals(("1"))) {
                        on += Double.parseDouble(line[1]);
                    } else if (line[2].equals(("2"))) {
                        ly += Double.parseDouble(line[1]);
                    }
                }
                this.fromTotalText.setText(String.valueOf("عليـه :" + ly));
                this.toTotalText.setText(String.valueOf("لـه :" + on));
                this.balance = on - ly;
                TextView textView;
                StringBuilder stringBuilder;
                // Zero falls to the else branch, so an even account gets the second label, and a
                // negative balance is shown with its minus sign.
                if (balance > 0.0) {
                    textView = this.lastFromText;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("له : ");
                    stringBuilder.append(String.valueOf(balance));
                    textView.setText(stringBuilder.toString());
                } else {
                    textView = this.lastFromText;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("عليه : ");
                    stringBuilder.append(String.valueOf(balance));
                    textView.setText(stringBuilder.toString());
                }
                // Writes the recomputed totals back, so the stored sums follow the rows just read.
                AppState.database.updateAccountTotals(arg, on, ly);
                // A new adapter is built on each load over the same list object.
                OperationsAdapter recyclerAdapter = new OperationsAdapter(this.transactions, 14, this.context);
                this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
                this.recyclerView.setAdapter(recyclerAdapter);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is where the first load happens.
        // Notifying after clearing lets the old adapter show an empty list if the reload finds no
        // rows.
        this.transactions.clear();
        if (this.recyclerView.getAdapter() != null) {
            this.recyclerView.getAdapter().notifyDataSetChanged();
        }
        this.recyclerView.removeAllViews();
        loadTransactions(accountId);
    }

    @Override
    public void onDestroy() {
        // Another instance may have replaced the static hooks since; clearing them only when they
        // are still ours keeps the newer screen's hooks working.
        if (OperationsAdapter.selectionListener == this.ownSelectionListener) {
            OperationsAdapter.selectionListener = null;
        }
        if (NewAccountOperActivity.cachedHelper == this.ownResultHelper) {
            NewAccountOperActivity.cachedHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Targets the default SMS app when the system reports one, otherwise lets Android choose; a
     * failure, such as no app handling the intent, is shown as a toast instead of crashing.
     */
    public static void sendSms(String toNum, String body, Context context) {
        try {
            Uri uri = Uri.parse("smsto:" + toNum);
            String defaultApplication = Telephony.Sms.getDefaultSmsPackage(context);
            Intent smsSIntent = new Intent("android.intent.action.VIEW", uri);
            smsSIntent.putExtra("sms_body", body);
            if (defaultApplication != null) {
                smsSIntent.setPackage(defaultApplication);
            }
            context.startActivity(smsSIntent);
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
