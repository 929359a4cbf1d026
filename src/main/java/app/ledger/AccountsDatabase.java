/*
 * Wraps the SQLite ledger: groups hold accounts, accounts hold transactions, and each account and
 * transaction points at a currency in CurrencyTable. The constructor opens both handles, and most
 * methods reopen readableDb or writableDb through the helper before use, so other classes reading
 * the fields see the last handle opened. Readers turn cursor rows into strings at fixed positions,
 * and most return "", an empty list or a zero-length array when nothing matches, swallowing
 * SQLException. In the report queries, transactions of type "1" count as credit and type "2" as
 * debit.
 */
package app.ledger;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import formatting.DateTextFormatter;

import app.handlers.StringPair;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

/**
 * Opens the ledger database and creates its five tables (and the CurrenciesTable view). Callers also use the public writableDb
 * and readableDb handles directly.
 */
public final class AccountsDatabase extends SQLiteOpenHelper {


    /**
     * Other classes run raw queries on these handles. Most methods here reassign them first, but
     * deleteRow and getAllGroupNames use them as they stand and so rely on the constructor having
     * opened them.
     */
    public SQLiteDatabase writableDb, readableDb;


    public AccountsDatabase(Context context) {
        // At version 5, opening a file made under a lower version runs onUpgrade, which drops the
        // tables together with their rows.
        super(context, "Accounts_DB.db", null, 5);
        // Opening here runs onCreate on a fresh file, so the tables exist before any method below
        // is called.
        writableDb = this.getWritableDatabase();
        readableDb = this.getReadableDatabase();
    }

    /**
     * Returns today's date as yyyy-MM-dd in the default time zone, passed through
     * DateTextFormatter.format. insertTransaction stamps this value as createDate.
     */
    public static String getTodayDate() {
        final Calendar calendar = Calendar.getInstance();
        final String rawDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        return DateTextFormatter.format(rawDate);
    }

    public static String newGuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns true when queryString yields no rows. The cursor is only counted and closed; no
     * column is read.
     */
    public final boolean isEmpty(final String queryString) {
        readableDb = this.getReadableDatabase();
        final Cursor cursor = readableDb.rawQuery(queryString, null);
        final boolean empty = cursor.getCount() <= 0;
        cursor.close();
        return empty;
    }

    @SuppressLint("Range")
    public final String sumColumn(final String columnName, final String currencyId) {
        readableDb = this.getReadableDatabase();
        try {
            // Both columnName and currencyId are spliced into the SQL text rather than bound. So
            // columnName must name an AccountsTable column, and currencyId is compared as written,
            // without quotes.
            final String query = "SELECT SUM(" + columnName + ") as Total FROM AccountsTable where CurrGUID=" + currencyId + " ";
            final Cursor cursor = readableDb.rawQuery(query, null);
            try {
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    // A whole total shows without a fraction ("15"); others keep it, so sums of 12.5
                    // and 3.25 give "15.75". No matching rows give "0".
                    final double total = cursor.getDouble(cursor.getColumnIndex("Total"));
                    return total == Math.rint(total) ? String.valueOf((long) total) : String.valueOf(total);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (final SQLException ignored) {}
        // This is reached when the query throws SQLException or the cursor has no first row. Any
        // cursor that was made has already been closed by the finally block.
        return "";
    }

    @SuppressLint("Range")
    public final String getCurrencyName(final String currencyId) {
        final String queryForCurrencyName = "Select CurrencyName From CurrencyTable Where CurrencyOID = ?";
        readableDb = this.getReadableDatabase();
        final Cursor cursor = readableDb.rawQuery(queryForCurrencyName, new String[]{String.valueOf(currencyId)});
        String currencyName = "";
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                currencyName = cursor.getString(cursor.getColumnIndex("CurrencyName"));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return currencyName;
    }

    @SuppressLint("Range")
    public final ArrayList getAccountBalances(final String accountId) {
        readableDb = this.getReadableDatabase();
        final ArrayList balancesArray = new ArrayList();
        try {
            final String queryString = "SELECT forHim,onHim FROM AccountsTable WHERE GUID = ? ";
            final Cursor cursor = readableDb.rawQuery(queryString, new String[]{String.valueOf(accountId)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        balancesArray.add(cursor.getString(cursor.getColumnIndex("forHim")));
                        balancesArray.add(cursor.getString(cursor.getColumnIndex("onHim")));
                    }
                }
                cursor.close();
            }
        } catch (final SQLException ignored) {}
        return balancesArray;
    }

    @SuppressLint("Range")
    public final String[][] getAccountTransactions(final String accountId) {
        readableDb = this.getReadableDatabase();
        // This zero-row array is returned unchanged when nothing matches or SQLException is
        // thrown.
        String[][] allTransactions = (String[][]) Array.newInstance(String.class, 0, 0);
        try {
            final String query = "SELECT TransctionsTable.accountGUID ,TransctionsTable.amount,TransctionsTable.GUID,TransctionsTable.notes,TransctionsTable.transctionDate,TransctionsTable.transctionType,AccountsTable.accountName,CurrencyTable.CurrencyOID,CurrencyTable.currencyName From TransctionsTable LEFT JOIN CurrencyTable ON TransctionsTable.CurrGUID = CurrencyTable.CurrencyOID LEFT JOIN AccountsTable ON TransctionsTable.accountGUID = AccountsTable.GUID  where TransctionsTable.accountGUID=?";
            final Cursor cursor = readableDb.rawQuery(query, new String[]{String.valueOf(accountId)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    allTransactions = (String[][]) Array.newInstance(String.class, cursor.getCount(), 9);
                    int rowNumber = 0;
                    while (cursor.moveToNext()) {
                        allTransactions[rowNumber][0] = cursor.getString(cursor.getColumnIndex("accountName"));
                        allTransactions[rowNumber][1] = cursor.getString(cursor.getColumnIndex("amount"));
                        allTransactions[rowNumber][2] = cursor.getString(cursor.getColumnIndex("transctionType"));
                        allTransactions[rowNumber][3] = cursor.getString(cursor.getColumnIndex("transctionDate"));
                        allTransactions[rowNumber][4] = cursor.getString(cursor.getColumnIndex("notes"));
                        allTransactions[rowNumber][5] = cursor.getString(cursor.getColumnIndex("CurrencyTable.CurrencyName"));
                        allTransactions[rowNumber][6] = cursor.getString(cursor.getColumnIndex("TransctionsTable.accountGUID"));
                        allTransactions[rowNumber][7] = cursor.getString(cursor.getColumnIndex("GUID"));
                        allTransactions[rowNumber][8] = cursor.getString(cursor.getColumnIndex("CurrencyTable.CurrencyOID"));
                        rowNumber++;
                    }
                }
                cursor.close();
            }
        } catch (final SQLException ignored) {}
        return allTransactions;
    }

    @SuppressLint("Range")
    public final String[][] getAllTransactionsReport() {
        readableDb = this.getReadableDatabase();
        String[][] allTransactions = (String[][]) Array.newInstance(String.class, 0, 0);
        try {
            final String query = "SELECT TransctionsTable.accountGUID ,TransctionsTable.amount,TransctionsTable.GUID,TransctionsTable.notes,TransctionsTable.transctionDate,TransctionsTable.transctionType,AccountsTable.accountName,AccountsTable.mobileNo,AccountsTable.forHim,AccountsTable.onHim,CurrencyTable.CurrencyName From TransctionsTable LEFT JOIN CurrencyTable ON TransctionsTable.CurrGUID = CurrencyTable.CurrencyOID LEFT JOIN AccountsTable ON TransctionsTable.accountGUID = AccountsTable.GUID";
            final Cursor cursor = readableDb.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    allTransactions = (String[][]) Array.newInstance(String.class, cursor.getCount(), 11);
                    int rowNumber = 0;
                    while (cursor.moveToNext()) {
                        allTransactions[rowNumber][0] = cursor.getString(cursor.getColumnIndex("accountName"));
                        allTransactions[rowNumber][1] = cursor.getString(cursor.getColumnIndex("amount"));
                        allTransactions[rowNumber][2] = cursor.getString(cursor.getColumnIndex("transctionType"));
                        allTransactions[rowNumber][3] = cursor.getString(cursor.getColumnIndex("transctionDate"));
                        allTransactions[rowNumber][5] = cursor.getString(cursor.getColumnIndex("CurrencyTable.CurrencyName"));
                        allTransactions[rowNumber][6] = cursor.getString(cursor.getColumnIndex("TransctionsTable.accountGUID"));
                        allTransactions[rowNumber][7] = cursor.getString(cursor.getColumnIndex("GUID"));
                        allTransactions[rowNumber][8] = cursor.getString(cursor.getColumnIndex("AccountsTable.forHim"));
                        allTransactions[rowNumber][9] = cursor.getString(cursor.getColumnIndex("AccountsTable.onHim"));
                        allTransactions[rowNumber][10] = cursor.getString(cursor.getColumnIndex("AccountsTable.mobileNo"));

                        rowNumber++;
                    }
                }
                cursor.close();
            }
        } catch (final SQLException ignored) {}
        return allTransactions;
    }


    /**
     * Overwrites the account's stored balances rather than adding to them. The doubles are written
     * as text, so 120 becomes "120.0", and getAccountBalances hands back that text.
     */
    public final void updateAccountTotals(final String entityId, final double totalCredits, final double totalDebits) {
        writableDb = this.getWritableDatabase();
        final ContentValues contentValues = new ContentValues();
        contentValues.put("forHim", String.valueOf(totalCredits));
        contentValues.put("onHim", String.valueOf(totalDebits));
        writableDb.update("AccountsTable", contentValues, "GUID=?", new String[]{String.valueOf(entityId)});
    }


    /**
     * Sets one column on the row whose GUID matches, in any table that has a GUID column. On the
     * CurrenciesTable view, the update trigger changes only the currency name, so other columns
     * set through the view stay as they were.
     */
    public final void updateColumn(final String targetTable, final String columnName, final String entityId, final String newValue) {
        writableDb = this.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put(columnName, newValue);
        writableDb.update(targetTable, values, " GUID=?", new String[]{String.valueOf(entityId)});
    }

    public final void deleteRow(final String dataSet, final String entityId) {
        // Uses writableDb as held, without reopening it. The table name is quoted into the SQL
        // text. On CurrenciesTable, the delete trigger removes the matching CurrencyTable row.
        writableDb.execSQL("delete from '" + dataSet + "' where GUID=?", new Object[]{String.valueOf(entityId)});
    }

    @SuppressLint("Range")
    public final String getGroupGuid(final String groupName) {
        final String groupIdQueryString = "Select GUID From GroupsTable Where groupName = ?";
        readableDb = this.getReadableDatabase();
        final Cursor cursor = readableDb.rawQuery(groupIdQueryString, new String[]{String.valueOf(groupName)});
        String groupId = "";
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                groupId = cursor.getString(cursor.getColumnIndex("GUID"));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return groupId;
    }

    @SuppressLint("Range")
    public final String getMobileNo(final String accountId) {
        readableDb = this.getReadableDatabase();
        final String mobileNoQueryString = "SELECT  " + "mobileNo" + " FROM " + "AccountsTable" + " where " + "GUID" + " =?";
        readableDb = this.getReadableDatabase();
        final Cursor cursor = readableDb.rawQuery(mobileNoQueryString, new String[]{String.valueOf(accountId)});
        String mobileNo = "";
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                mobileNo = cursor.getString(cursor.getColumnIndex("mobileNo"));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return mobileNo;
    }

    /**
     * The value stored under settingKey in SettingsTable, or defaultValue when there is none.
     */
    @SuppressLint("Range")
    public final String getParam(final String settingKey, final String defaultValue) {
        readableDb = this.getReadableDatabase();
        String settingValue = defaultValue;
        try {
            final Cursor cursor = readableDb.rawQuery("SELECT settingValue FROM SettingsTable WHERE settingKey = ?", new String[]{settingKey});
            // Only the first matching row is read. A row whose settingValue is NULL yields null
            // rather than defaultValue.
            if (cursor.moveToNext()) {
                settingValue = cursor.getString(cursor.getColumnIndex("settingValue"));
            }
            cursor.close();
        } catch (final SQLException ignored) {}
        return settingValue;
    }

    @SuppressLint("Range")
    public final String[][] getMonthlyTotals() {
        readableDb = this.getReadableDatabase();
        String[][] allAccounts = (String[][]) Array.newInstance(String.class, 0, 0);
        try {
            final String query = "select strftime('%Y-%m', transctionDate)as MonthlyDate,transctionType,sum(case when transctionType='1' then amount else 0 end)as credit ,sum(case when transctionType='2' then amount else 0 end) as debit  from TransctionsTable group by strftime('%Y-%m', transctionDate)";
            final Cursor cursor = readableDb.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                allAccounts = (String[][]) Array.newInstance(String.class, cursor.getCount(), 4);
                int rowNumber = 0;
                while (cursor.moveToNext()) {

                    allAccounts[rowNumber][0] = cursor.getString(cursor.getColumnIndex("MonthlyDate"));
                    allAccounts[rowNumber][1] = cursor.getString(cursor.getColumnIndex("transctionType"));
                    allAccounts[rowNumber][2] = cursor.getString(cursor.getColumnIndex("credit"));
                    allAccounts[rowNumber][3] = cursor.getString(cursor.getColumnIndex("debit"));
                    rowNumber++;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (final SQLException ignored) {}
        return allAccounts;
    }

    @SuppressLint("Range")
    public final String[][] getCategoryTotals() {
        readableDb = this.getReadableDatabase();
        String[][] allCategories = null;
        final String query = "select GroupsTable.groupName as CategoryName,sum(case when transctionType='1' then amount else 0 end)as credit ,sum(case when transctionType='2' then amount else 0 end) as debit  from TransctionsTable LEFT JOIN AccountsTable ON TransctionsTable.accountGUID = AccountsTable.GUID LEFT JOIN GroupsTable ON AccountsTable.GroupGUID = GroupsTable.GUID group by AccountsTable.GroupGUID";
        final Cursor cursor = readableDb.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            allCategories = (String[][]) Array.newInstance(String.class, cursor.getCount(), 3);
            int rowNumber = 0;
            while (cursor.moveToNext()) {

                allCategories[rowNumber][0] = cursor.getString(cursor.getColumnIndex("CategoryName"));
                allCategories[rowNumber][1] = cursor.getString(cursor.getColumnIndex("credit"));
                allCategories[rowNumber][2] = cursor.getString(cursor.getColumnIndex("debit"));
                rowNumber++;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return allCategories;
    }

    /**
     * Returns true when at least one account in the group uses that currency.
     */
    public final boolean isCurrencyUsedInGroup(final String currencyId, final String groupId) {
        final String accountsQueryString = "SELECT  " + "CurrGUID" + " FROM " + "AccountsTable" + " where " + "CurrGUID" + " =? AND  " + "GroupGUID" + " = ?";
        readableDb = this.getReadableDatabase();
        final Cursor cursor = readableDb.rawQuery(accountsQueryString, new String[]{String.valueOf(currencyId), String.valueOf(groupId)});
        final int rowCounts = cursor.getCount();
        cursor.close();
        return rowCounts > 0;
    }

    /**
     * Returns group names sorted by name. Index 2 is groupName by the column order in onCreate
     * (GUID, ServerID, groupName, deviceID). Reads through readableDb as held.
     */
    public final ArrayList getAllGroupNames() {
        final String selectQuery = "SELECT  * FROM GroupsTable ORDER BY groupName  ";
        final Cursor cursor = readableDb.rawQuery(selectQuery, null);
        final ArrayList groupNames = new ArrayList();
        if (cursor.moveToFirst()) {
            do {
                groupNames.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupNames;
    }

    /**
     * Expects nine strings: 0 GUID, 1 ServerID, 2 amount, 3 notes, 4 transaction date, 5 type, 6
     * device id, 7 account GUID, 8 currency id. createDate comes from today's date, not from the
     * array. Returns false when the insert fails, for example when the GUID is already in use.
     */
    public final boolean insertTransaction(final String[] transaction) {
        writableDb = this.getWritableDatabase();
        final String guid = transaction[0];
        final String serverId = transaction[1];
        final String amount = transaction[2];
        final String notes = transaction[3];
        String createDate = getTodayDate();
        final String transactionDate = transaction[4];
        final String transactionDirection = transaction[5];
        final String deviceId = transaction[6];
        final String accountId = transaction[7];
        final String currencyId = transaction[8];

        final ContentValues values = new ContentValues();
        values.put("GUID", guid);
        values.put("ServerID", serverId);
        values.put("amount", amount);
        values.put("notes", notes);
        values.put("createDate", createDate);
        values.put("transctionDate", transactionDate);
        values.put("transctionType", transactionDirection);
        values.put("deviceID", deviceId);
        values.put("accountGUID", accountId);
        values.put("CurrGUID", currencyId);

        final long result = writableDb.insert("TransctionsTable", null, values);
        return result != -1;
    }

    /**
     * Expects seven strings: 0 GUID, 1 ServerID, 2 name, 3 mobile, 4 device id, 5 group GUID, 6
     * currency id. forHim and onHim stay NULL until updateAccountTotals writes them. Returns false
     * on a failed insert, such as a duplicate GUID.
     */
    public final boolean insertAccount(final String[] account) {
        writableDb = this.getWritableDatabase();
        final String guid = account[0];
        final String serverId = account[1];
        final String accountName = account[2];
        final String mobileNo = account[3];
        final String deviceId = account[4];
        final String groupId = account[5];
        final String currencyId = account[6];

        final ContentValues values = new ContentValues();
        values.put("GUID", guid);
        values.put("ServerID", serverId);
        values.put("accountName", accountName);
        values.put("mobileNo", mobileNo);
        values.put("deviceID", deviceId);
        values.put("GroupGUID", groupId);
        values.put("CurrGUID", currencyId);

        final long result = writableDb.insert("AccountsTable", null, values);
        return result != -1;
    }

    /**
     * Expects four strings: 0 GUID, 1 ServerID, 2 group name, 3 device id. Returns false on a
     * failed insert.
     */
    public final boolean insertGroup(final String[] group) {
        writableDb = this.getWritableDatabase();
        final String guid = group[0];
        final String serverId = group[1];
        final String groupName = group[2];
        final String deviceId = group[3];

        final ContentValues values = new ContentValues();
        values.put("GUID", guid);
        values.put("ServerID", serverId);
        values.put("groupName", groupName);
        values.put("deviceID", deviceId);

        final long result = writableDb.insert("GroupsTable", null, values);
        return result != -1;
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS 'GroupsTable' ( 'GUID'  PRIMARY KEY NOT NULL, 'ServerID'\tTEXT ,'groupName'\tText, 'deviceID' Text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS 'AccountsTable' ('GUID'  PRIMARY KEY NOT NULL, 'ServerID'\tTEXT ,'accountName' TEXT,'mobileNo' TEXT , 'deviceID' Text,'forHim' Text,'onHim' Text,'GroupGUID' Text,'CurrGUID' Text,FOREIGN KEY ('GroupGUID') REFERENCES GroupsTable('GUID'),FOREIGN KEY ('CurrGUID') REFERENCES CurrenciesTable('GUID'))");
        db.execSQL("CREATE TABLE IF NOT EXISTS 'TransctionsTable' ('GUID'  PRIMARY KEY NOT NULL, 'ServerID'\tTEXT ,'amount' decimal,'notes' text,'createDate' Date,'transctionDate' Date ,'transctionType' Text,'deviceID' Text,'accountGUID' Text,'CurrGUID' Text,FOREIGN KEY ('accountGUID') REFERENCES AccountsTable('GUID'),FOREIGN KEY ('CurrGUID') REFERENCES CurrenciesTable('GUID'))");
        db.execSQL("CREATE TABLE IF NOT EXISTS 'SettingsTable' ('GUID'  PRIMARY KEY NOT NULL, 'ServerID'\tTEXT ,'settingKey' TEXT,'settingValue' TEXT,'deviceID' Text)");
        // INTEGER PRIMARY KEY makes CurrencyOID the rowid. A row inserted without it therefore
        // takes one more than the largest in use: with OIDs 1 to 3, the next one is 4.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'CurrencyTable' ('CurrencyOID' INTEGER PRIMARY KEY  NOT NULL,'CurrencyName' TEXT,'CurrencyCode' TEXT,'SellPrice' INTEGER,'BuyPrice' INTEGER,'Status' INTEGER)");
        // The currency screens name the same currencies CurrenciesTable (GUID, currencyName): a view of
        // CurrencyTable whose renames and deletes go to CurrencyTable.
        db.execSQL("CREATE VIEW IF NOT EXISTS 'CurrenciesTable' AS SELECT CurrencyOID AS GUID, CurrencyName AS currencyName FROM CurrencyTable");
        // Only the name passes through to CurrencyTable; a new GUID set through the view leaves
        // CurrencyOID unchanged.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS CurrenciesTable_update INSTEAD OF UPDATE ON CurrenciesTable BEGIN UPDATE CurrencyTable SET CurrencyName = NEW.currencyName WHERE CurrencyOID = OLD.GUID; END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS CurrenciesTable_delete INSTEAD OF DELETE ON CurrenciesTable BEGIN DELETE FROM CurrencyTable WHERE CurrencyOID = OLD.GUID; END");
    }

    /**
     * Adds the app's currencies (StringPair OID, name) that the ledger does not hold yet; names
     * changed in the ledger stay.
     */
    public final void addCurrencies(final ArrayList currencies) {
        writableDb = this.getWritableDatabase();
        for (final Object item : currencies) {
            final ContentValues values = new ContentValues();
            values.put("CurrencyOID", ((StringPair) item).first);
            values.put("CurrencyName", ((StringPair) item).second);
            // CONFLICT_IGNORE skips any item whose CurrencyOID is already stored, which keeps a
            // renamed currency's name. Each item must be a StringPair, or the cast throws.
            writableDb.insertWithOnConflict("CurrencyTable", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * Adds a currency of the user's under the next free CurrencyOID.
     */
    public final boolean insertCurrency(final String currencyName) {
        writableDb = this.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("CurrencyName", currencyName);
        // insert returns -1 on failure, which becomes false here.
        return writableDb.insert("CurrencyTable", null, values) != -1;
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Every row is lost on upgrade. The view and its triggers are not dropped; they refer to
        // CurrencyTable by name, and onCreate creates it again.
        db.execSQL("DROP TABLE IF EXISTS  'GroupsTable'");
        db.execSQL("DROP TABLE IF EXISTS  'AccountsTable'");
        db.execSQL("DROP TABLE IF EXISTS  'TransctionsTable'");
        db.execSQL("DROP TABLE IF EXISTS  'SettingsTable'");
        db.execSQL("DROP TABLE IF EXISTS  'CurrencyTable'");
        onCreate(db);
    }
}
