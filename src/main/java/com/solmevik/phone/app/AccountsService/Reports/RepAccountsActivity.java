/*
 * Shows one of four account reports, chosen by the static reportType when the activity is created.
 * onCreate sets the four column headers for that type, builds TransferRecord rows from
 * AppState.database, wraps them in an OperationsAdapter and attaches it to the list. Type 2 goes
 * through loadAccountReport, which queries transactions itself and folds them into one row per
 * account. The search box filters the current adapter through OperationsFilter, and the PDF button
 * hands the shown rows to PdfClickListener, which reads this class's public fields.
 */
package com.solmevik.phone.app.AccountsService.Reports;

import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.handlers.AppState;

import dorrotix.OperationsAdapter;
import dorrotix.OperationsFilter;
import dorrotix.TransferRecord;

public class RepAccountsActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance and must be set before onCreate runs. Values 1 to
     * 4 choose a report; any other value leaves the list without an adapter. PdfClickListener also
     * puts it into the exported file name.
     */
    public static int reportType = 0 ;
    /**
     * Public because PdfClickListener reads recyclerView, adapter and header1 to render the
     * export.
     */
    public RecyclerView recyclerView ;
    public ArrayList<TransferRecord> rows;
    public OperationsAdapter adapter;
    public RepAccountsActivity activity ;
    public TextView header1 ,header2,header3,header4;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_reports);
        activity = this ;
        SearchView searchView = findViewById(R.id.search_customer);
        // The SearchView's inner text field is reached by id so its text and hint can be colored
        // white.
        EditText searchSrcTextView = (EditText)searchView.findViewById(R.id.search_src_text);
        searchSrcTextView.setTextColor(getResources().getColor(R.color.white));
        searchSrcTextView.setHintTextColor(getResources().getColor(R.color.white));
        recyclerView = findViewById(R.id.rep_recyclerview);
        rows = new ArrayList<>();
        header1 = findViewById(R.id.t1);
        header2 = findViewById(R.id.t2);
        header3 = findViewById(R.id.t3);
        header4 = findViewById(R.id.t4);
        ImageView pdf = findViewById(R.id.btn_pdf);
        ImageButton back = findViewById(R.id.btn_finish);

        // Types 1 and 2 get the same labels. Type 4 hides the third column, and type 3 leaves its
        // visibility as the layout sets it.
        if (reportType == 1) {
            header1.setText("الحساب");
            header2.setText("العملة");
            header3.setText("رقم الهاتف");
            header3.setVisibility(View.VISIBLE);
            header4.setText("الرصيد");
        } else if (reportType == 2) {
            header1.setText("الحساب");
            header2.setText("العملة");
            header3.setText("رقم الهاتف");
            header3.setVisibility(View.VISIBLE);
            header4.setText("الرصيد");
        } else if (reportType == 3) {
            header1.setText("التصنيف");
            header2.setText("لك");
            header3.setText("عليك");
            header4.setText("المجموع");
        } else if (reportType == 4) {
            header1.setText("الشهر");
            header2.setText("المبلغ");
            header3.setVisibility(View.GONE);
            header4.setText("الرصيد");

        }
        // Both callbacks build a new filter around the current adapter and swallow any exception.
        // Returning false leaves the SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    if (recyclerView != null) {
                        new OperationsFilter(adapter).filter(query);
                    }
                } catch (Exception e) {

                }

                return false;

            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    if (recyclerView != null) {
                    new OperationsFilter(adapter).filter(newText);}
                } catch (Exception e) {

                }
                return false;
            }
        });
        // The listener takes no arguments and finds this activity through the clicked view's
        // context.
        pdf.setOnClickListener(new PdfClickListener());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        try {
            rows.clear();
            recyclerView.removeAllViews();
            if (reportType == 1) {
                // Columns 0, 5, 10, 1, 2 and 6 of each record go to the six-argument
                // TransferRecord. With no records the method returns before any adapter exists,
                // and the PDF button then shows its no-data message.
                String[][] allRecords = AppState.database.getAllTransactionsReport();

                if (allRecords.length > 0) {
                    for (String[] record : allRecords) {
                        rows.add(new TransferRecord(record[0], record[5], record[10], record[1], record[2], record[6]));

                    }
                    adapter = new OperationsAdapter(rows, 18, activity);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                } else {
                    return;
                }

            } else if (reportType == 2) {
                // Returns at once because loadAccountReport sets the layout manager and adapter
                // itself.
                loadAccountReport();
                return ;

            } else if (reportType == 3) {
                String[][] allRecords = AppState.database.getCategoryTotals();

                if (allRecords.length > 0) {
                    for (String[] record : allRecords) {
                        rows.add(new TransferRecord(record[0], record[2],record[1],"3"));
                    }
                    adapter = new OperationsAdapter(rows, 21, activity);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                } else {
                    return;
                }


            }else if (reportType == 4) {
                String[][] allRecords = AppState.database.getMonthlyTotals();

                if (allRecords.length > 0) {
                    for (String[] record : allRecords) {
                        // Balance is column 2 minus column 3, tagged "2" when negative and "1"
                        // otherwise. Example: "100" and "250" give -150.0 with tag "2"; a zero
                        // balance gets "1".
                        double balance = Double.parseDouble(record[2])-Double.parseDouble(record[3]);
                        String title ;
                        if(balance<0){
                            title = "2";
                        }else{
                            title = "1";
                        }
                        rows.add(new TransferRecord(record[0], String.valueOf(balance),title,"4"));
                    }
                }
                // Unlike types 1 and 3, type 4 creates the adapter even when there are no records,
                // so the list gets an empty adapter.
                adapter = new OperationsAdapter(rows, 21, activity);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));


            } else {
                return;
            }


            recyclerView.setAdapter(adapter);

        }catch (Exception ex){

            // A load failure, such as a non-numeric amount in type 4, is only logged, and the list
            // keeps whatever adapter it had, if any.
            Log.v("exREp", ex.getMessage());
        }
    }

    /**
     * The query returns one row per transaction, joined to its account, currency and group. Each
     * row is copied into six columns: 0 account name, 1 amount, 2 transaction type, 3 currency, 4
     * account GUID, 5 mobile number. The rows are then folded into one list row per account.
     */
    public final void loadAccountReport(){
        rows.clear();
        recyclerView.removeAllViews();

        AppState.database.readableDb = AppState.database.getReadableDatabase();
        // The empty default means a failed or empty query skips the folding below and leaves the
        // adapter unchanged.
        String[][] accounts = new String[0][0];
        String selectQuery = "SELECT AccountsTable.GUID,AccountsTable.mobileNo,TransctionsTable.amount,TransctionsTable.notes,TransctionsTable.transctionDate,TransctionsTable.transctionType,AccountsTable.accountName,CurrencyTable.currencyName FROM TransctionsTable LEFT JOIN AccountsTable ON TransctionsTable.accountGUID = AccountsTable.GUID  LEFT JOIN CurrencyTable ON TransctionsTable.CurrGUID = CurrencyTable.CurrencyOID LEFT JOIN GroupsTable  ON AccountsTable.GroupGUID = GroupsTable.GUID ";
        try {
            Cursor cursor = AppState.database.readableDb.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                int i = 0;
                accounts = new String[cursor.getCount()][6];
                while (cursor.moveToNext()) {
                    accounts[i][0] = cursor.getString(cursor.getColumnIndex("accountName"));
                    accounts[i][1] = cursor.getString(cursor.getColumnIndex("amount"));
                    accounts[i][2] = cursor.getString(cursor.getColumnIndex("transctionType"));
                    accounts[i][3] = cursor.getString(cursor.getColumnIndex("CurrencyTable.CurrencyName"));
                    accounts[i][4] = cursor.getString(cursor.getColumnIndex("AccountsTable.GUID"));
                    accounts[i][5] = cursor.getString(cursor.getColumnIndex("AccountsTable.mobileNo"));
                    i++;
                }
            }
            if (cursor != null) cursor.close();
        } catch (SQLException e) {
        }


        // For each transaction, the other transactions with the same GUID in column 4 are counted,
        // which takes n² comparisons. An account with more than one transaction yields one row, at
        // its first transaction. An account with exactly one transaction yields a row with that
        // transaction's signed amount.
        if (accounts.length > 0) {
            ArrayList<String> guids = new ArrayList<>();
            for (String[] a : accounts) {
                int request = 0;
                for (String[] c : accounts) {
                    if (a[4].equals(c[4]))
                        request++;
                }
                // an account with several transactions is listed once, with its balance from the database
                if (request > 1) {

                    // With the list still empty this is the first repeated account, so it is added
                    // without a search. Otherwise the search below skips accounts already listed.
                    if (guids.size() == 0) {
                        guids.add(a[4]);
                        double amount = 0, amount2 = 0;
                        String total = "";
                        for (String[] tot : accounts) {

                            if (tot[4].equals(a[4])) {
                                ArrayList<String> balances = new ArrayList<>();
                                if (tot[2].equals("1")) {
                                    amount = 0 + Double.parseDouble(tot[1]);
                                } else if (tot[2].equals("2")) {
                                    amount2 = 0 + Double.parseDouble(tot[1]);
                                }
                                // The balance lookup runs once per matching transaction, and total
                                // keeps the last result, formed as element 0 minus element 1.
                                // Example: "500" and "120" give "380.0". If every lookup returns
                                // an empty list, total stays "" and the row shows an empty
                                // balance.
                                balances = AppState.database.getAccountBalances(tot[4]);
                                if (balances.size() > 0) {
                                    total = String.valueOf(Double.parseDouble(balances.get(0)) - Double.parseDouble(balances.get(1)));
                                }
                                double balance =  total.isEmpty() ? 0 : Double.parseDouble(total);

                            }
                        }
                        // The row takes the account name, currency, mobile number, balance, and
                        // the type and GUID of the account's first transaction.
                        rows.add(new TransferRecord(a[0], a[3],a[5], String.valueOf(total), a[2], a[4]));
                    } else {
                        boolean founded = false;
                        // A linear check of the GUIDs already listed.
                        for (int i = 0; i < guids.size(); i++) {
                            if (a[4].equals(guids.get(i))) {
                                founded = true;
                                break;
                            }
                        }
                        if (founded == false) {
                            guids.add(a[4]);
                            double amount = 0, amount2 = 0;
                            String total = "";
                            for (String[] tot : accounts) {

                                if (tot[4].equals(a[4])) {
                                    ArrayList<String> balances = new ArrayList<>();
                                    if (tot[2].equals("1")) {
                                        amount = 0 + Double.parseDouble(tot[1]);
                                    } else if (tot[2].equals("2")) {
                                        amount2 = 0 + Double.parseDouble(tot[1]);
                                    }
                                    balances = AppState.database.getAccountBalances(tot[4]);
                                    if (balances.size() > 0) {
                                        total = String.valueOf(Double.parseDouble(balances.get(0)) - Double.parseDouble(balances.get(1)));
                                    }
                                    double balance =  total.isEmpty() ? 0 : Double.parseDouble(total);

                                }
                            }
                             rows.add(new TransferRecord(a[0], a[3],a[5], String.valueOf(total), a[2], a[4]));
                        }
                    }


                } else {
                    double amount = 0, amount2 = 0;
                    if (a[2].equals("1")) {
                        amount = 0 + Double.parseDouble(a[1]);
                    } else if (a[2].equals("2")) {
                        amount2 = 0 + Double.parseDouble(a[1]);
                    }
                    // Type "1" counts positive and type "2" negative; any other type gives 0.0.
                    // Example: type "2" with amount "40" gives "-40.0".
                    rows.add(new TransferRecord(a[0], a[3],a[5], String.valueOf(amount - amount2), a[2], a[4]));
                }
            }
            // Uses the same adapter code, 18, as report type 1.
            adapter = new OperationsAdapter(rows, 18, activity);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);
        }
    }
}
