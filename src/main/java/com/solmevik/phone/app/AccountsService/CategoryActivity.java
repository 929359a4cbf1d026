/*
 * Lists either groups or currencies from AppState.database, chosen by the static listType (1 or 2)
 * that the launching screen sets, and shows each entry with the number of accounts that reference
 * it. onResume rebuilds the list each time the screen returns, so entries added or renamed in
 * AddCategoryDialog appear once that dialog closes. The same reload is also stored as a callback
 * in NewAccountOperActivity.cachedHelper so it can be triggered from outside. The add button opens
 * AddCategoryDialog in add-group or add-currency mode to match the list.
 */
package com.solmevik.phone.app.AccountsService;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Array;
import java.util.ArrayList;

import app.handlers.AppState;
import app.handlers.StringPair;

import app.ledger.AccountsDatabase;
import app.ledger.ResultCallback;

import dorrotix.OperationsAdapter;
import dorrotix.TransferRecord;

public class CategoryActivity extends AppCompatActivity {
    /**
     * 1 shows groups and 2 shows currencies. Any other value leaves the list and title untouched,
     * though the add button then opens the currency form.
     */
    public static int listType;
    public CategoryActivity hostActivity;
    /**
     * Backing list handed to OperationsAdapter; every load clears it and fills it again.
     */
    public ArrayList<TransferRecord> items;
    public RecyclerView recyclerView;
    public TextView titleView;
    public Toolbar toolbar;

    /**
     * Builds the currency list in two passes. One query reads every currency's GUID and name. Then
     * one query per currency against AccountsTable counts its accounts by stepping through the
     * cursor, so the number of queries grows with the number of currencies.
     */
    public final void loadCurrencies() {
        this.items.clear();
        this.recyclerView.removeAllViews();
        AccountsDatabase db = AppState.database;
        db.readableDb = db.getReadableDatabase();
        db.readableDb = db.getReadableDatabase();
        ArrayList<StringPair> items2 = new ArrayList<>();
        Cursor cursor = db.readableDb.rawQuery("SELECT * FROM CurrenciesTable", null);
        if (!(cursor == null || cursor.getCount() <= 0 || cursor == null)) {
            while (cursor.moveToNext()) {
                items2.add(new StringPair(cursor.getString(cursor.getColumnIndex("GUID")), cursor.getString(cursor.getColumnIndex("currencyName"))));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        String[][] records = (String[][]) Array.newInstance(String.class, 0, 0);
        String[][] records2 = (String[][]) Array.newInstance(String.class, new int[]{items2.size(), 3});
        int row = 0;
        while (row < items2.size()) {
            Cursor cursor2 = db.readableDb.rawQuery("SELECT  * FROM AccountsTable where CurrGUID =?", new String[]{String.valueOf(items2.get(row).first)});
            // number of accounts using this currency
            int count = 0;
            while (true) {
                if (!cursor2.moveToNext()) {
                    break;
                }
                count++;
            }
            cursor2.close();
            // Each row is laid out as name, count, GUID. For example, a currency with GUID g1 used
            // by three accounts becomes {name, "3", g1} and then TransferRecord(g1, name, "3",
            // "2").
            records2[row][0] = items2.get(row).second;
            records2[row][1] = String.valueOf(count);
            records2[row][2] = items2.get(row).first;
            row++;
        }
        // With no currencies, no adapter is installed; the list and the recycler's child views
        // were already cleared above.
        if (records2.length > 0) {
            for (String[] rec : records2) {
                // The trailing "2" here, against "1" in loadGroups, is the only difference between
                // the records the two lists hand to the same adapter type 15.
                this.items.add(new TransferRecord(rec[2], rec[0], rec[1], "2"));
            }
            OperationsAdapter adpater = new OperationsAdapter(this.items, 15, this.hostActivity);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            this.recyclerView.setAdapter(adpater);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hostActivity = this;
        setContentView(R.layout.accounts_category_activity);
        this.recyclerView = (RecyclerView) findViewById(R.id.category_recyclerview);
        this.items = new ArrayList<>();
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.titleView = (TextView) this.toolbar.findViewById(R.id.title_text);
        ((ImageButton) this.toolbar.findViewById(R.id.action_bar_home)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                CategoryActivity.this.finish();
            }
        });
        // The callback is stored on another activity's static field. It reloads whichever list
        // listType selects, and any exception thrown during that reload is swallowed.
        NewAccountOperActivity.cachedHelper = new ResultCallback() {
            @Override
            public final void onResult(String result) {
                try {
                    if (CategoryActivity.listType == 1) {
                        CategoryActivity.this.titleView.setText("التصنيفـات");
                        CategoryActivity.this.loadGroups();
                    } else if (CategoryActivity.listType == 2) {
                        CategoryActivity.this.titleView.setText("العمــلات");
                        CategoryActivity.this.loadCurrencies();
                    }
                } catch (Exception exception) {
                    // refresh failures are ignored
                }
            }
        };
        ((FloatingActionButton) findViewById(R.id.add_fab)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                Intent intent = new Intent(CategoryActivity.this.hostActivity, AddCategoryDialog.class);
                // Any listType other than 1 opens the dialog in add-currency mode.
                if (CategoryActivity.listType == 1) {
                    AddCategoryDialog.dialogMode = 1;
                } else {
                    AddCategoryDialog.dialogMode = 2;
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CategoryActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Same two-pass build as loadCurrencies, but over GroupsTable, with accounts matched on
     * GroupGUID and records tagged "1".
     */
    public final void loadGroups() {
        this.items.clear();
        this.recyclerView.removeAllViews();
        AccountsDatabase db = AppState.database;
        db.readableDb = db.getReadableDatabase();
        db.readableDb = db.getReadableDatabase();
        ArrayList<StringPair> items2 = new ArrayList<>();
        Cursor cursor = db.readableDb.rawQuery("SELECT * FROM GroupsTable", null);
        if (!(cursor == null || cursor.getCount() <= 0 || cursor == null)) {
            while (cursor.moveToNext()) {
                items2.add(new StringPair(cursor.getString(cursor.getColumnIndex("GUID")), cursor.getString(cursor.getColumnIndex("groupName"))));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        String[][] records = (String[][]) Array.newInstance(String.class, 0, 0);
        String[][] records2 = (String[][]) Array.newInstance(String.class, new int[]{items2.size(), 3});
        int row = 0;
        while (row < items2.size()) {
            Cursor cursor2 = db.readableDb.rawQuery("SELECT  * FROM AccountsTable where GroupGUID =?", new String[]{String.valueOf(items2.get(row).first)});
            // number of accounts in this group
            int count = 0;
            while (true) {
                if (!cursor2.moveToNext()) {
                    break;
                }
                count++;
            }
            cursor2.close();
            records2[row][0] = items2.get(row).second;
            records2[row][1] = String.valueOf(count);
            records2[row][2] = items2.get(row).first;
            row++;
        }
        if (records2.length > 0) {
            for (String[] rec : records2) {
                this.items.add(new TransferRecord(rec[2], rec[0], rec[1], "1"));
            }
            OperationsAdapter adpater = new OperationsAdapter(this.items, 15, this.hostActivity);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            this.recyclerView.setAdapter(adpater);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen comes back,
        // such as after AddCategoryDialog finishes. titleView is already set by onCreate, which
        // always runs first.
        if (CategoryActivity.listType == 1) {
            CategoryActivity.this.titleView.setText("التصنيفـات");
            CategoryActivity.this.loadGroups();
        } else if (CategoryActivity.listType == 2) {
            CategoryActivity.this.titleView.setText("العمــلات");
            CategoryActivity.this.loadCurrencies();
        }
    }
}
