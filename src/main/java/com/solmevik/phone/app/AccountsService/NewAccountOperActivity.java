/*
 * Records a money transfer for a named account. The screen collects a name, amount, details and
 * date, and a "to" or "from" card saves them as a transaction. onCreate wires the widgets and
 * fills the name suggestions from loadAccountMap and the currency grid from CurrencyTable. When
 * the static presetName and accountGuid are both set, it also lists that account's existing
 * transactions. A known accountGuid is saved at once through saveTransaction. With no accountGuid,
 * moreInfoDialog is opened first, and its result returns through NewAccountSavedCallback, which
 * then calls saveTransaction with the currency and account it reports.
 */
package com.solmevik.phone.app.AccountsService;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FieldText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.web.Crypto;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.handlers.AppState;
import app.handlers.StringPair;

import app.ledger.ResultCallback;
import app.util.AppHelper;

import dorrotix.OperationsAdapter;
import dorrotix.TransferRecord;

public class NewAccountOperActivity extends AppCompatActivity {

    public LinearLayout coordinator;
    public TextView dateView;
    public EditText amountInput, detailsInput;
    public NewAccountOperActivity hostActivity;
    public ImageView calcButton;
    public AutoCompleteTextView nameInput;

    /**
     * Holds the date chosen in the picker. It starts at the current moment, and the picker opens
     * on this value rather than on the text shown in dateView.
     */
    public final Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

    public ArrayList<TransferRecord> customerItems;
    public RecyclerView customerList;

    public ArrayList<TransferRecord> currencyItems;
    public RecyclerView currencyList;

    public CardView fromCard, toCard;
    public ImageButton deleteButton;

    /**
     * Maps account name to account GUID. onCreate replaces it with loadAccountMap's result, and it
     * is read when a suggestion is picked.
     */
    public HashMap accountMap = new HashMap();
    /**
     * These are static, so values set before this activity starts, or left by an earlier instance,
     * are still present when onCreate reads them. An empty accountGuid means no existing account
     * is chosen and moreInfoDialog must run before saving.
     */
    public static String presetName, accountGuid, currencyOid;
    static {
        presetName = "";
        accountGuid = "";
        currencyOid = "";
    }

    // "1" for a "to" operation, "2" for a "from" operation
    public String transType, accountKind;
    public static ResultCallback cachedHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_add_info_activity);

        // Kept so the anonymous listeners below can pass the activity as a Context.
        hostActivity = this;

        currencyList = (RecyclerView) findViewById(R.id.curr_recyclerview);
        nameInput = (AutoCompleteTextView) findViewById(R.id.txt_name1);
        amountInput = (EditText) findViewById(R.id.txt_amount1);
        dateView = (TextView) findViewById(R.id.txt_date);
        // Starts with today's date as the database formats it. Picking a date replaces it with
        // updateLabel's format.
        dateView.setText(AppState.database.getTodayDate());
        detailsInput = (EditText) findViewById(R.id.txt_details);
        calcButton = (ImageView) findViewById(R.id.btn_calc);
        CardView cameraCard = (CardView) findViewById(R.id.bycamera);
        CardView galleryCard = (CardView) findViewById(R.id.bygallery);
        ImageView imageBtn = (ImageView) findViewById(R.id.image1);
        deleteButton = (ImageButton) findViewById(R.id.img_del);
        fromCard = (CardView) findViewById(R.id.btn_from);
        toCard = (CardView) findViewById(R.id.btn_to);
        coordinator = (LinearLayout) findViewById(R.id.coordinator);
        final Button newBtn = (Button) findViewById(R.id.btn_new);
        customerList = (RecyclerView) findViewById(R.id.customer_recyclerview);
        customerItems = new ArrayList();

        {
            Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
            TextView title_text = (TextView) actionBarToolbar.findViewById(R.id.title_text);
            title_text.setText("اضافة حساب");
            ImageButton action_bar_home = (ImageButton) actionBarToolbar.findViewById(R.id.action_bar_home);
            action_bar_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        currencyItems = new ArrayList();

        // Existing transactions are listed only when both a preset name and its account GUID are
        // present. When the account has no rows, the list gets no adapter at all.
        if (!presetName.equals("")) {
            nameInput.setText(presetName);
            if (!accountGuid.equals("")) {
                String[][] tVals = AppState.database.getAccountTransactions(accountGuid);
                if (tVals.length > 0) {
                    for(String[] arr : tVals) {
                        // Each row supplies its first five columns. The remaining text arguments
                        // are empty and the last argument is 1.
                        customerItems.add(new TransferRecord(arr[0], arr[1], arr[2], arr[3], arr[4], "", "", "", "", 1));
                    }
                    // The same adapter class serves both lists: this one passes 19 as the second
                    // argument and the currency grid passes 17.
                    OperationsAdapter hAdapter = new OperationsAdapter(customerItems, 19, hostActivity);
                    RecyclerView.LayoutManager hLayoutManager = new LinearLayoutManager(hostActivity);
                    customerList.setLayoutManager(hLayoutManager);
                    customerList.setAdapter(hAdapter);
                }
            }
        }

        // selectionListener is a static field on OperationsAdapter, so this assignment replaces
        // any listener set earlier. Only onItemCleared acts: it stores the currency of the record
        // at pos in currencyOid, which the cards then save with. A failed lookup is only logged
        // and leaves currencyOid unchanged.
        OperationsAdapter.selectionListener = new OperationsAdapter.SelectionListener() {
            public void onItemSelected(int pos) {}
            public void onItemCleared(int pos) {
                try {
                    currencyOid = currencyItems.get(pos).currency;
                } catch (Exception ex) {
                    Log.v("EXp12", ex.getMessage());
                }
            }
        };

        // This resets only the visible fields. Clearing the name also clears accountGuid through
        // the name watcher, while currencyOid keeps its value.
        newBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                nameInput.getText().clear();
                amountInput.getText().clear();
                detailsInput.getText().clear();
                dateView.setText(AppState.database.getTodayDate());
            }
        });

        calcButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The calculator reports back through Calculater_dialog.resultHandler, set further
                // down, which writes the result into amountInput.
                Intent intent = new Intent(hostActivity, Calculater_dialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        toCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both cards take the same path and differ only in the transType they set. Nothing
                // happens when validateInput fails.
                if (validateInput(NewAccountOperActivity.this))
                    if (accountGuid.equals("")) {
                        Intent intent = new Intent(hostActivity, moreInfoDialog.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("txtName", nameInput.getText().toString());
                        intent.putExtra("CurrName", currencyOid);
                        startActivity(intent);
                        // Set here so that saveTransaction, reached later through the callback,
                        // stores this direction.
                        transType = "1";
                    } else {
                        transType = "1";
                        // A known account is saved immediately with whichever currency is
                        // currently selected.
                        saveTransaction(currencyOid, accountGuid);
                    }
            }
        });

        fromCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (validateInput(NewAccountOperActivity.this)) {
                    if (accountGuid.equals("")) {
                        Intent intent = new Intent(hostActivity, moreInfoDialog.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("txtName", nameInput.getText().toString());
                        intent.putExtra("CurrName", currencyOid);
                        startActivity(intent);
                        transType = "2";
                    } else {
                        transType = "2";
                        saveTransaction(currencyOid, accountGuid);
                    }
                }
            }
        });

        deleteButton.setOnClickListener(new DeleteNoOpClickListener());
        // Static hook: whichever activity ran onCreate most recently receives moreInfoDialog's
        // result and saves its own fields.
        moreInfoDialog.resultListener = new NewAccountSavedCallback(this);

        // Also a static field. UpdatCustomerInfoDialog assigns the same one, so calculator results
        // go to whichever of the two screens ran onCreate last.
        Calculater_dialog.resultHandler = new ResultCallback() {
            public void onResult(String calcResult) {
                amountInput.setText(calcResult);
            }
        };

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. The month is
                // zero-based in both the picker and Calendar, so it is copied unchanged.
                calendar.set(1, year);
                calendar.set(2, month);
                calendar.set(5, dayOfMonth);
                updateLabel();
            }

        };

        dateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                (new DatePickerDialog(
                    hostActivity, R.style.themepicker,
                    date,
                    calendar.get(1),
                    calendar.get(2),
                    calendar.get(5)
                )).show();
            }
        });

        // Suggestions appear after a single typed character.
        nameInput.setThreshold(1);

        // A name other than the preset one drops the previously chosen account, so the typed name is used.
        nameInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals(presetName)) {
                    accountGuid = "";
                }
            }
        });

        try {
            // The map is keyed by account name, and the loop keeps only non-null, non-empty names.
            // For example, rows Cash→g1 and null→g2 give a single suggestion, Cash.
            accountMap = loadAccountMap();
            ArrayList accountList = new ArrayList();

            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) accountMap.entrySet()) {
                if (entry.getKey() != null && !entry.getKey().equals("")) {
                    accountList.add(entry.getKey());
                }
            }

            ArrayAdapter<String> accountAdapter = new ArrayAdapter(hostActivity, android.R.layout.simple_list_item_1, accountList);
            nameInput.setAdapter(accountAdapter);

            nameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    // accountGuid changes only when a suggestion is picked and maps to a non-empty
                    // GUID. Typing a name without picking one clears the previous GUID.
                    if (accountMap.get(adapterView.getItemAtPosition(pos).toString()) != null && !accountMap.get(adapterView.getItemAtPosition(pos).toString()).equals("")) {
                        accountGuid = (String) accountMap.get(adapterView.getItemAtPosition(pos).toString());
                    }
                }
            });
        } catch (Exception ex) {}

        // Refreshes the shared readable handle before the currency query.
        AppState.database.readableDb =  AppState.database.getReadableDatabase();
        ArrayList<StringPair> curList = new ArrayList();

        try {
            // Each CurrencyTable row becomes a StringPair: the OID in first and the name in
            // second. The cursor is closed after reading, and a query error leaves the list empty.
            Cursor tVals = AppState.database.readableDb.rawQuery("SELECT * FROM CurrencyTable ", (String[]) null);
            if (tVals != null) {
                if (tVals.getCount() > 0) {
                    while(tVals.moveToNext()) {
                        curList.add(new StringPair(
                            tVals.getString(tVals.getColumnIndex("CurrencyOID")),
                            tVals.getString(tVals.getColumnIndex("CurrencyName"))
                        ));
                    }
                }
                tVals.close();
            }
        } catch (SQLException ex) {}

        for (int i = 0; i < curList.size(); ++i) {
            // Each currency record gets the currently selected currencyOid first, then the
            // currency name and that currency's own OID.
            currencyItems.add(new TransferRecord(currencyOid, curList.get(i).second, curList.get(i).first));
        }
        GridLayoutManager cLayoutManager;

        // Column count matches the currency count up to three. Four or more currencies, and also
        // zero, give four columns; for example, six currencies fill one row of four and one of
        // two.
        if (curList.size() == 1) {
            cLayoutManager = new GridLayoutManager(hostActivity, 1);
        } else if (curList.size() == 2) {
            cLayoutManager = new GridLayoutManager(hostActivity, 2);
        } else if (curList.size() == 3) {
            cLayoutManager = new GridLayoutManager(hostActivity, 3);
        } else {
            cLayoutManager = new GridLayoutManager(hostActivity, 4);
        }

        OperationsAdapter cAdapter = new OperationsAdapter(currencyItems, 17, hostActivity);
        currencyList.setLayoutManager(cLayoutManager);
        currencyList.setAdapter(cAdapter);
    }

    /**
     * Checks the name, amount and details in that order, and shows an error dialog for the first
     * empty one only. Returns true only when all three have text. It is static, so it reads every
     * widget through parent.
     */
    public static boolean validateInput(NewAccountOperActivity parent) {
        boolean isValid = true;
        int xlen = parent.nameInput.getText().toString().length();
        EditText errField;

        if (xlen == 0) {
            errField = parent.nameInput;
            AppHelper.showAccessDeniedDialog("الرجاء ادخال اسم المشترك  !", parent.hostActivity.getResources().getString(R.string.act_error), parent.hostActivity);
        } else if (FieldText.length(parent.amountInput) == 0) {
            errField = parent.amountInput;
            AppHelper.showAccessDeniedDialog(" الرجاء ادخال المبلغ !", parent.hostActivity.getResources().getString(R.string.act_error), parent.hostActivity);
        } else if (FieldText.length(parent.detailsInput) == 0) {
            errField = parent.detailsInput;
            AppHelper.showAccessDeniedDialog(" الرجاء ادخال  تفاصيل العمليه !", parent.hostActivity.getResources().getString(R.string.act_error), parent.hostActivity);
        } else {
            return isValid;
        }

        // Reached only after one of the three failures, so errField is always assigned here.
        errField.setFocusable(true);
        return false;
    }

    /**
     * Shows the picked date as a four-digit year, two-digit month and two-digit day joined by
     * hyphens. Locale.ENGLISH keeps Western digits whatever the device locale.
     */
    private void updateLabel() {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        dateView.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Builds a name-to-GUID map from the accounts that appear in TransctionsTable. An account is
     * put once for each of its transactions, and when two accounts share a name the later row's
     * GUID wins. Returns an empty map when the table is empty or no rows come back.
     */
    public static HashMap loadAccountMap() {
        HashMap map = new HashMap();
        if (!AppState.database.isEmpty("SELECT * FROM TransctionsTable")) {

            AppState.database.readableDb = AppState.database.getReadableDatabase();
            String[][] tVals = new String[0][0];

            try {
                Cursor cursor = AppState.database.readableDb.rawQuery(
                    "SELECT AccountsTable.GUID,TransctionsTable.amount,TransctionsTable.notes,TransctionsTable.transctionDate,TransctionsTable.transctionType,AccountsTable.accountName,CurrencyTable.CurrencyName FROM TransctionsTable LEFT JOIN AccountsTable ON TransctionsTable.accountGUID = AccountsTable.GUID  LEFT JOIN CurrencyTable ON TransctionsTable.CurrGUID = CurrencyTable.CurrencyOID LEFT JOIN GroupsTable  ON AccountsTable.GroupGUID = GroupsTable.GUID ",
                    (String[]) null
                );

                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        // One slot per returned row: index 0 holds the account name and index 1
                        // its GUID.
                        tVals = new String[cursor.getCount()][2];
                        int rowNum = 0;
                        while (cursor.moveToNext()) {
                            tVals[rowNum][0] = cursor.getString(cursor.getColumnIndex("AccountsTable.accountName"));
                            tVals[rowNum][1] = cursor.getString(cursor.getColumnIndex("AccountsTable.GUID"));
                            ++rowNum;
                        }
                    }
                    cursor.close();
                }
            } catch (SQLException ex) {}
            if (tVals.length > 0) {
                for(String[] arr : tVals) {
                    // HashMap.put overwrites earlier entries, so repeated rows for the same
                    // account leave a single entry.
                    map.put(arr[0], arr[1]);
                }
            }
        }
        return map;
    }

    /**
     * Builds the nine values for insertTransaction in this order: a fresh GUID, an empty value,
     * the amount, the details, the date text, transType, Crypto.deviceSerial, then the account and
     * the currency arguments.
     */
    public final void saveTransaction(String currency, String account) {
        String[] arr = new String[9];
        arr[0] = AppState.database.newGuid();
        arr[1] = "";
        arr[2] = amountInput.getText().toString();
        arr[3] = detailsInput.getText().toString();
        arr[4] = dateView.getText().toString();
        arr[5] = transType;
        arr[6] = Crypto.deviceSerial;
        arr[7] = account;
        arr[8] = currency;

        // The screen closes only when the insert reports success. On failure it stays open with
        // the input intact, and nothing is shown.
        if (AppState.database.insertTransaction(arr)) {
            Toast.makeText(hostActivity, "OperationInsertSuccessfully", Toast.LENGTH_LONG).show();
            finish();
        }
    }

}
