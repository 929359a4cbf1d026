/*
 * Lists one account group's transactions as cards, one card per account. onCreateView pulls every
 * transaction of the group along with its account and currency. For an account seen in several
 * rows, it sums type "1" amounts as credit and type "2" as debit, writes the totals to
 * AccountsTable through AppState.database, reads them back, and shows the net with its sign as the
 * type. An account with a single row shows that row's own amount and type, after its totals are
 * stored too. The group name lives in the fragment arguments, so it survives a rebuild.
 */
package app.ledger;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Array;
import java.util.ArrayList;

import dorrotix.OperationsAdapter;
import dorrotix.TransferRecord;

import app.handlers.AppState;

public final class AccountsFragment extends Fragment {

    public static final int DEFAULT_POSITION = 0;
    /**
     * Holds the cards for the adapter; the list is rebuilt on each onCreateView.
     */
    public ArrayList<TransferRecord> items;
    public RecyclerView recyclerView;
    public OperationsAdapter adapter;
    public String groupName;
    public Context context;

    /**
     * Used by the system when it rebuilds the fragment after a rotation or a process restore;
     * onCreate then takes the group from the arguments.
     */
    public AccountsFragment() {
    }

    /**
     * The group goes into the arguments as well as the field, because onCreate reads it back from
     * there and overwrites both fields.
     */
    public AccountsFragment(final Context context, final String groupName) {
        this.groupName = groupName;
        this.context = context;
        final Bundle arguments = new Bundle();
        arguments.putString("groupName", groupName);
        setArguments(arguments);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are saved with the fragment, so a rebuilt one shows the same group; the
        // context is the screen the fragment is attached to now.
        groupName = requireArguments().getString("groupName");
        context = requireActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(com.solmevik.phone.app.R.layout.fragment_acc, container, false);
        recyclerView = view.findViewById(com.solmevik.phone.app.R.id.acc_recyclerview);
        items = new ArrayList<>();
        items.clear();
        recyclerView.removeAllViews();
        // When there are no transactions at all, the view is returned with no adapter set.
        if (!AppState.database.isEmpty("SELECT * FROM TransctionsTable")) {

            final AccountsDatabase database = AppState.database;
            // Reopens the shared helper's handle before running a raw query on it.
            database.readableDb = database.getReadableDatabase();
            String[][] accountLength = (String[][]) Array.newInstance(String.class, 0, 0);
            try {
                // The WHERE on GroupsTable.groupName drops transactions whose account or group row
                // is missing, because the LEFT JOINs leave those names null.
                final String accountsQueryString = "SELECT TransctionsTable.GUID,AccountsTable.GUID,AccountsTable.mobileNo,TransctionsTable.amount,TransctionsTable.notes,TransctionsTable.transctionDate,TransctionsTable.transctionType,AccountsTable.accountName,CurrencyTable.CurrencyName FROM TransctionsTable LEFT JOIN AccountsTable ON TransctionsTable.accountGUID = AccountsTable.GUID  LEFT JOIN CurrencyTable ON TransctionsTable.CurrGUID = CurrencyTable.CurrencyOID LEFT JOIN GroupsTable  ON AccountsTable.GroupGUID = GroupsTable.GUID where GroupsTable.groupName= ?";
                final Cursor cursor = database.readableDb.rawQuery(accountsQueryString, new String[]{String.valueOf(groupName)});
                if (cursor != null && cursor.getCount() > 0) {
                    // Slots per row: 0 account name, 1 amount, 2 type, 3 currency name, 4 account
                    // GUID, 5 mobile, 6 notes, 7 GUID, 8 transaction date.
                    accountLength = (String[][]) Array.newInstance(String.class, cursor.getCount(), 9);
                    int rowNumber = 0;
                    while (cursor.moveToNext()) {
                        accountLength[rowNumber][0] = cursor.getString(cursor.getColumnIndex("accountName"));
                        accountLength[rowNumber][1] = cursor.getString(cursor.getColumnIndex("amount"));
                        accountLength[rowNumber][2] = cursor.getString(cursor.getColumnIndex("transctionType"));
                        accountLength[rowNumber][3] = cursor.getString(cursor.getColumnIndex("CurrencyTable.CurrencyName"));
                        // Read by position because two selected columns are named GUID. Position 1
                        // is AccountsTable.GUID in the select list.
                        accountLength[rowNumber][4] = cursor.getString(1);
                        accountLength[rowNumber][5] = cursor.getString(cursor.getColumnIndex("AccountsTable.mobileNo"));
                        accountLength[rowNumber][6] = cursor.getString(cursor.getColumnIndex("notes"));
                        accountLength[rowNumber][7] = cursor.getString(cursor.getColumnIndex("GUID"));
                        accountLength[rowNumber][8] = cursor.getString(cursor.getColumnIndex("transctionDate"));
                        rowNumber++;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (final SQLException ignored) {}
            // Rows are grouped by account GUID in slot 4. accountExist counts how many rows share
            // that GUID, so an account with three transactions gets 3.
            if (accountLength.length > 0) {
                final ArrayList accountsName = new ArrayList();
                for (final String[] accounts : accountLength) {
                    final String accountName = accounts[4];
                    int accountExist = 0;
                    for (final String[] name : accountLength) {
                        if(accountName.equals(name[4])) {
                            accountExist++ ;
                        }
                    }
                    // accountsName records accounts already shown, so only the first row of a
                    // repeated account makes a card. This branch and the else below sum the same
                    // way; they differ only in whether the list was empty.
                    if (accountExist > 1) {
                        if (accountsName.size() != 0) {
                            boolean addPhone = false;
                            for (int i2 = 0; i2 < accountsName.size(); i2++) {
                                if(accounts[4].equals(accountsName.get(i2))) {
                                    addPhone = true;
                                    break;
                                }else {
                                    addPhone = false;
                                }
                            }
                            if (!addPhone) {
                                accountsName.add(accounts[4]);
                                double creditTotal = 0.0, debitTotal = 0.0;
                                String accountTotal = "", accountType ="";
                                // Running totals are written after every matching row, so once the
                                // last row is processed, the stored forHim and onHim hold the
                                // account's full totals.
                                for (final String[] amount : accountLength) {
                                    if (amount[4].equals(accounts[4])) {
                                        final ArrayList allTransactions = new ArrayList<>();
                                        switch (amount[2]) {
                                            case "1":
                                                creditTotal = Double.parseDouble(amount[1]) + creditTotal;
                                                break;
                                            case "2":
                                                debitTotal = Double.parseDouble(amount[1]) + debitTotal;
                                                break;
                                        }
                                        String records = amount[4];
                                        AppState.database.updateAccountTotals(records, creditTotal, debitTotal);
                                        final ArrayList accountDataArr = AppState.database.getAccountBalances(amount[4]);
                                        if (accountDataArr.size() > 0) {
                                            // Reads back the text that updateAccountTotals just
                                            // wrote.
                                            final double creditAmount = Double.parseDouble((String) accountDataArr.get(0));
                                            final double debitAmount = Double.parseDouble((String) accountDataArr.get(1));
                                            final double totalAmount = (creditAmount - debitAmount);
                                            accountTotal = String.valueOf(totalAmount);
                                        }
                                        // A negative net marks the card as type "2", otherwise
                                        // "1". For example, rows of 100 and 20 as type 1 and 30 as
                                        // type 2 give credit 120, debit 30, total "90.0" and type
                                        // "1". Credit 10 against debit 25 gives "-15.0" and type
                                        // "2".
                                        accountType = Double.parseDouble(accountTotal) < 0 ? "2" : "1";
                                    }
                                }
                                // The card keeps the first row's name, currency, mobile, notes and
                                // date, but shows the net total and type, plus the row count.
                                items.add(new TransferRecord(accounts[0], accountTotal, accountType, accounts[3], accounts[4], accounts[5], accounts[6], accounts[7], accounts[8], accountExist));
                            }
                        } else {
                            // The first account added to the list is summed in the same way as
                            // above.
                            accountsName.add(accounts[4]);
                            double creditTotal = 0.0, debitTotal = 0.0;
                            String accountTotal = "", accountType ="";
                            for (final String[] amount : accountLength) {
                                if (amount[4].equals(accounts[4])) {
                                    final ArrayList allTransactions = new ArrayList<>();
                                    switch (amount[2]) {
                                        case "1":
                                            creditTotal = Double.parseDouble(amount[1]) + creditTotal;
                                            break;
                                        case "2":
                                            debitTotal = Double.parseDouble(amount[1]) + debitTotal;
                                            break;
                                    }
                                    String records = amount[4];
                                    AppState.database.updateAccountTotals(records, creditTotal, debitTotal);
                                    final ArrayList accountDataArr = AppState.database.getAccountBalances(amount[4]);
                                    if (accountDataArr.size() > 0) {
                                        final double creditAmount = Double.parseDouble((String) accountDataArr.get(0));
                                        final double debitAmount = Double.parseDouble((String) accountDataArr.get(1));
                                        final double totalAmount = (creditAmount - debitAmount);
                                        accountTotal = String.valueOf(totalAmount);
                                    }
                                    accountType = Double.parseDouble(accountTotal) < 0 ? "2" : "1";
                                }
                            }
                            items.add(new TransferRecord(accounts[0], accountTotal, accountType, accounts[3], accounts[4], accounts[5], accounts[6], accounts[7], accounts[8], accountExist));
                        }
                    } else {
                        // A single-row account stores its one amount as credit or debit, with 0 on
                        // the other side. Its card shows that amount and type as read.
                        String recordsId = accounts[4];
                        double creditTotal = 0.0, debitTotal = 0.0;
                        if (accounts[2].equals("1")) {
                            creditTotal = Double.parseDouble(accounts[1]) + creditTotal;
                        }
                        else if (accounts[2].equals("2")) {
                            debitTotal = Double.parseDouble(accounts[1]) + debitTotal;
                        }
                        AppState.database.updateAccountTotals(recordsId, creditTotal, debitTotal);
                        items.add(new TransferRecord(accounts[0], accounts[1], accounts[2], accounts[3], accounts[4], accounts[5], accounts[6], accounts[7], accounts[8], accountExist));
                    }
                }
                // The adapter is built only when the group has rows. Cards follow the order in
                // which each account first appears in the query result.
                adapter = new OperationsAdapter(items, 13, context);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(adapter);
            }
        }
        return view;
    }
}
