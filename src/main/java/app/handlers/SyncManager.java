/*
 * Keeps local SQLite tables in step with server data. startSync reads the stored sync number from
 * ver and asks the server for its number. When the numbers differ, or v4 is set, it sends the
 * parameter request and fetches networks and channels, then stores the new number through
 * saveSyncNum. parseSyncParams turns a "::"/"!!" parameter list into syncParams and changedParams,
 * requestChangedParams asks for one table per changed entry, and saveTableData writes such a table
 * and marks its SysParams value as current. requestTableData and saveNetworkData form a loop in
 * which a network or channel list triggers one category request per stored id, and the handlers
 * are given this same instance, so the fields carry state between steps.
 */
package app.handlers;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.widget.Toast;

import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getJsonResult;
import com.solmevik.phone.app.web.Crypto;
import app.util.AppHelper;
import aavax.xml.stream.ScreenText;
import app.json.JsonSerializer;

import java.lang.reflect.Array;

import org.json.JSONObject;

public final class SyncManager {
    /**
     * Server parameter list as [OID, value] rows built by parseSyncParams; a row can hold more
     * than two strings when an entry has extra "!!" parts, but only the first two are read.
     */
    public String[][] syncParams;
    /**
     * Entries of syncParams that need a table request, packed from index 0; the unused tail keeps
     * rows whose first element is null, which requestChangedParams skips.
     */
    public String[][] changedParams;
    /**
     * Sync number as text: startSync sets it to "0" and then to the server's number,
     * parseSyncParams replaces a "0" with the sum of parameter values, and saveSyncNum stores it
     * in ver.
     */
    public String syncNum;
    /**
     * Rows parsed by the latest saveNetworkData call; set to null at the start of every call.
     */
    public String[][] networkData;
    public final Context context;
    /**
     * Holds the AppState.prefs instance read at construction; the methods here set its readableDb
     * or writableDb field right before each use instead of keeping a database open.
     */
    public final NcDatabaseHelper dbHelper = AppState.prefs;

    // A push message starts the sync without a screen (null): the requests then use the application.
    public SyncManager(Context context) {
        this.context = context != null ? context : AppState.appContext;
    }

    /**
     * Parses paramsData into syncParams and fills changedParams. In v4 mode every entry is copied;
     * otherwise an entry is kept only when its stored SYNCHARAM value in SysParams differs, or
     * when no such row exists, in which case a row with value "0" is created first. The Range
     * suppression covers getColumnIndex results used directly as indexes. syncNum must be set
     * before the call, as it is compared with "0".
     */
    @SuppressLint("Range")
    public final void parseSyncParams(String paramsData, boolean v4) {
        String[] parsed;
        // Cleared first, so empty input leaves syncParams null and changedParams and syncNum
        // untouched.
        this.syncParams = null;
        if (!paramsData.equals("")) {
            parsed = paramsData.split("::");
            if (parsed.length > 0) {
                // Allocates n rows of two strings; rows that carry a value are then replaced by
                // the split array itself.
                this.syncParams = (String[][]) Array.newInstance(String.class, new int[]{parsed.length, 2});
                int index = 0;

                int i = 0;
                while (i < parsed.length) {
                    String current = parsed[i];
                    String[] parts = current.split("!!");
                    // An entry without "!!", or with an empty value such as "B!!" (split drops
                    // trailing empty strings), gets the value "0". Example: "A!!3::B" gives
                    // [[A,3],[B,0]].
                    if (parts.length != 1) {
                        this.syncParams[index] = parts;
                    } else {
                        this.syncParams[index][0] = parts[0];
                        this.syncParams[index][1] = "0";
                    }
                    i++;
                    index++;
                }
                // Same size as syncParams; index counts the filled rows, so changed entries end up
                // at the front.
                this.changedParams = (String[][]) Array.newInstance(String.class, new int[]{this.syncParams.length, 2});

                index = 0;

                Cursor cursor = null;
                // Stored values are read only in non-v4 mode; a failed query leaves cursor null,
                // which makes every entry count as not found below.
                if (!v4) {
                    NcDatabaseHelper prefs = AppState.prefs;
                    prefs.readableDb = prefs.getReadableDatabase();
                    try {
                        cursor = prefs.readableDb.rawQuery("SELECT * FROM SysParams WhERE parameterType = 'SYNCHARAM'", null);
                    } catch (SQLException ex) {
                        cursor = null;
                    }
                }

                int currentNum = 0;
                String[][] params = this.syncParams;
                int length = params.length;

                for (int i2 = 0; i2 < length; ++i2) {
                    String[] item = params[i2];
                    // Running total of all values, used below when syncNum is still "0"; for
                    // "A!!3::B!!4" the total is 7. A non-numeric value throws
                    // NumberFormatException out of the method.
                    currentNum += Integer.parseInt(item[1]);
                    int oidColumn;
                    if (v4) {
                        this.changedParams[index][0] = item[0];
                        this.changedParams[index][1] = item[1];
                        ++index;
                    } else {
                        boolean found = false;

                        // For each entry the stored rows are scanned again from the first,
                        // comparing OIDs without regard to case; the scan stops at the first
                        // match.
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();

                            do {
                                oidColumn = cursor.getColumnIndex("OID");
                                String oid = cursor.getString(oidColumn).toUpperCase();
                                if (item[0].toUpperCase().equals(oid.toUpperCase())) {
                                    found = true;
                                    // A matching OID with an equal value means the table is
                                    // current and nothing is added; a different value marks the
                                    // entry as changed.
                                    if (!cursor.getString(cursor.getColumnIndex("ParameterValue")).equals(item[1])) {
                                        this.changedParams[index][0] = item[0];
                                        this.changedParams[index][1] = item[1];
                                        ++index;
                                    }
                                    break;
                                }
                            } while (cursor.moveToNext());
                        }

                        // An unknown OID gets a fresh SysParams row with value "0", after any row
                        // with the upper-cased OID is deleted, and is marked changed only if the
                        // insert succeeds. Since the stored value is "0", a server value of "0"
                        // counts as current on the next run.
                        if (!found) {
                            String paramOid = item[0].toUpperCase();
                            this.dbHelper.writableDb = this.dbHelper.getWritableDatabase();
                            this.dbHelper.writableDb.delete("SysParams", "OID=? AND parameterType=?", new String[]{paramOid, "SYNCHARAM"});
                            ContentValues values = new ContentValues();
                            values.put("OID", paramOid);
                            values.put("parameterType", "SYNCHARAM");
                            values.put("ParameterValue", "0");
                            found = this.dbHelper.writableDb.insert("SysParams", null, values) != -1L;
                            if (found) {
                                this.changedParams[index][0] = item[0];
                                this.changedParams[index][1] = item[1];
                                ++index;
                            }
                        }
                    }
                }

                // Closed only after all entries are compared, as the inner scan reuses the same
                // cursor for each entry.
                if (cursor != null) {
                    cursor.close();
                }

                // With syncNum still "0" the total is used instead, e.g. "7" for the example
                // above.
                if (this.syncNum.equals("0")) {
                    this.syncNum = String.valueOf(currentNum);
                }

            }
        }
    }

    /**
     * Starts a sync. The local number comes from the SyncNum column of the first ver row, or stays
     * 0 when the table is empty or the query fails. The request carries an encrypted user token of
     * phone, current time, the Synch4 tag and device info, and the response handler decides which
     * follow-up requests go out.
     */
    public final void startSync(boolean v4) {
        Context ctx = this.context;

        try {
            JsonSerializer serializer = new JsonSerializer();
            int localSync = 0;
            // Reset here, so saveSyncNum stores "0" when a v4 run gets a status other than OK or
            // HOLD.
            this.syncNum = "0";
            Cursor cursor = null;

            NcDatabaseHelper prefs = AppState.prefs;
            prefs.readableDb = prefs.getReadableDatabase();
            try {
                cursor = prefs.readableDb.rawQuery("SELECT SyncNum FROM ver", null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToNext()) {
                            localSync = cursor.getInt(cursor.getColumnIndex("SyncNum"));
                            cursor.close();
                        }
                    } else {
                        cursor.close();
                    }
                }
            } catch (SQLException ex) {
            }

            // Copied into an effectively final local because localSync is reassigned above and the
            // anonymous handler below must read it.
            int localSyncNum = localSync;
            String token = AppHelper.userPhone + "#" + System.currentTimeMillis() + "#Synch4#" + Crypto.getDeviceInfo(ctx);

            AppRequestTyped<String> request = new AppRequestTyped<>();
            request.AppId = AppHelper.agentVersion;
            request.UserOID = Long.parseLong(AppHelper.userEmail);
            request.UserToken = Crypto.encrypt(token, AppHelper.userCode);
            request.OperationToken = Crypto.encrypt("SynchNum#3.4.110", AppHelper.userCode);

            String requestJson = serializer.toJson(request);
            JSONObject requestObject = new JSONObject(requestJson);
            DoOperation operation = new DoOperation(ctx, requestObject, "DoOp");
            operation.SenDataWithJsonRes(new getJsonResult() {
                @Override
                public final void getObjValue(JSONObject json) {

                    try {
                        // The value is unused, but a missing ResMsg throws and the catch below
                        // ends the handler without any action.
                        json.getString("ResMsg");
                        int code = json.getInt("ResCode");

                        // Only codes 1 and 9 carry a result; 2 sends the user to login, 7 restarts
                        // the application and any other code is ignored.
                        if (code != 1 && code != 9) {
                            if (code == 2) {
                                AppHelper.redirectToLogin(context);
                            } else if (code == 7) {
                                AppHelper.restartApplication(context, true);
                            }
                        } else {
                            // ResObject is "#"-separated: element 0 is the status and element 2
                            // the server sync number. Example: with a local number of 12,
                            // "OK#x#13" sets syncNum to "13" and goes on to the requests.
                            String[] response = json.getString("ResObject").split("#");
                            boolean isOk = response[0].equalsIgnoreCase("OK");
                            if (isOk || response[0].equalsIgnoreCase("HOLD")) {
                                String syncNum = response[2];
                                SyncManager.this.syncNum = syncNum;
                                // Nothing to do when the server sync number matches the local one
                                if (syncNum.equals(String.valueOf(localSyncNum)) && !v4) {
                                    return;
                                }
                                // In v4 mode the parameter request is sent even when the numbers
                                // match; the network and channel fetch follows only for OK or
                                // HOLD.
                                sendSyncRequest(SyncManager.this, v4);
                                fetchNetworksAndChannels(SyncManager.this);
                            } else {
                                // For any other status only v4 goes on, sending the parameter
                                // request without the network and channel fetch.
                                if (!v4) {
                                    return;
                                }

                                sendSyncRequest(SyncManager.this, v4);
                            }
                            // Runs right after the requests are dispatched, writing the server
                            // number after OK or HOLD and the "0" set at the start otherwise; the
                            // non-v4 return paths skip it and leave ver unchanged.
                            SyncManager.saveSyncNum(SyncManager.this);
                        }

                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception ex) {
            // Failures while building or sending the request are only printed; no follow-up
            // request is made.
            ex.printStackTrace();
        }
    }

    /**
     * Requests the parameter list. The response goes to SyncParamsCallback together with the v4 flag.
     */
    public static void sendSyncRequest(SyncManager dbManager, boolean v4) {
        // The user token is assembled by ScreenText.appendAll from the phone and the Synch4 tag,
        // with the device info appended, and is encrypted with the user code like the other
        // requests.
        StringBuilder builder = new StringBuilder();
        ScreenText.appendAll(builder, AppHelper.userPhone, "#", "#Synch4#");
        Context ctx = dbManager.context;
        String token = builder.append(Crypto.getDeviceInfo(ctx)).toString();

        try {
            JsonSerializer serializer = new JsonSerializer();
            AppRequestTyped<String> request = new AppRequestTyped<>();
            request.AppId = AppHelper.agentVersion;
            request.UserOID = Long.parseLong(AppHelper.userEmail);
            request.UserToken = Crypto.encrypt(token, AppHelper.userCode);
            request.OperationToken = Crypto.encrypt("SynchParam#3.4.110", AppHelper.userCode);
            String requestJson = serializer.toJson(request);
            JSONObject requestObject = new JSONObject(requestJson);

            DoOperation operation = new DoOperation(ctx, requestObject, "DoOp");
            // Any exception while building or sending is ignored, so a failed call sends nothing
            // and reports nothing.
            operation.SenDataWithJsonRes(new SyncParamsCallback(dbManager, v4));
        } catch (Exception ignored) {

        }
    }

    /**
     * Sends two separate requests, the WiFi network list to WiFiNetsSyncCallback and the channel
     * list to ChannelsSyncCallback. Each sits in its own try block, so a failure in the first
     * still lets the second be sent; a failure shows its message in a Toast on the stored context.
     */
    public static void fetchNetworksAndChannels(SyncManager dbManager) {
        StringBuilder builder = new StringBuilder();
        ScreenText.appendAll(builder, AppHelper.userPhone, "#", "#GetWiFiNets#");
        Context ctx = dbManager.context;
        String token = builder.append(Crypto.getDeviceInfo(ctx)).toString();

        try {
            JsonSerializer serializer = new JsonSerializer();
            AppRequestTyped<String> request = new AppRequestTyped<>();
            request.AppId = AppHelper.agentVersion;
            request.UserOID = Long.parseLong(AppHelper.userEmail);
            request.UserToken = Crypto.encrypt(token, AppHelper.userCode);
            request.OperationToken = Crypto.encrypt("", AppHelper.userCode);
            String requestJson = serializer.toJson(request);
            JSONObject requestObject = new JSONObject(requestJson);
            DoOperation operation = new DoOperation(ctx, requestObject, "DoOp");
            operation.SenDataWithJsonRes(new WiFiNetsSyncCallback(dbManager));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        try {
            // This token is built by plain concatenation of phone, current time, the GetChannels
            // tag and device info, while the network token above goes through
            // ScreenText.appendAll.
            String phone = AppHelper.userPhone + "#" + System.currentTimeMillis() + "#GetChannels#" + Crypto.getDeviceInfo(ctx);
            JsonSerializer serializer = new JsonSerializer();
            AppRequestTyped<String> request = new AppRequestTyped<>();
            request.AppId = AppHelper.agentVersion;
            request.UserOID = Long.parseLong(AppHelper.userEmail);
            request.UserToken = Crypto.encrypt(phone, AppHelper.userCode);
            request.OperationToken = Crypto.encrypt("", AppHelper.userCode);

            String requestJson = serializer.toJson(request);
            JSONObject requestObject = new JSONObject(requestJson);
            DoOperation operation = new DoOperation(ctx, requestObject, "DoOp");
            operation.SenDataWithJsonRes(new ChannelsSyncCallback(dbManager));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Replaces the whole ver table with one row holding verNo 2 and the manager's syncNum, the row
     * startSync reads on its next run; deleting first keeps a single row.
     */
    public static void saveSyncNum(SyncManager snc) {
        String syncNumVal = snc.syncNum;
        NcDatabaseHelper db = snc.dbHelper;

        db.writableDb = db.getWritableDatabase();
        db.writableDb.delete("ver", null, null);

        ContentValues cv = new ContentValues();
        cv.put("verNo", Integer.valueOf(2));
        cv.put("SyncNum", syncNumVal);
        db.writableDb.insert("ver", null, cv);
    }

    /**
     * Sends one table request per filled changedParams entry, with the operation token built from
     * the OID, and hands each response to a SyncTableCallback bound to that OID. Entries with a
     * null or empty OID, such as the unused tail left by parseSyncParams, are skipped. A failure
     * on one entry is ignored and the loop goes on; nothing is sent before parseSyncParams has
     * built changedParams.
     */
    public final void requestChangedParams() {
        if (this.changedParams != null && this.changedParams.length > 0) {
            for (int i = 0; i < this.changedParams.length; ++i) {
                if (this.changedParams[i] != null && this.changedParams[i][0] != null && !this.changedParams[i][0].equals("")) {
                    String pHead = this.changedParams[i][0];
                    Context ctx = this.context;

                    try {
                        String phone = AppHelper.userPhone + "#" + System.currentTimeMillis() + "#Synch4#" + Crypto.getDeviceInfo(ctx);
                        String token = pHead + "#3.4.110";
                        JsonSerializer serializer = new JsonSerializer();
                        AppRequestTyped<String> request = new AppRequestTyped<>();
                        request.AppId = AppHelper.agentVersion;
                        request.UserOID = Long.parseLong(AppHelper.userEmail);
                        request.UserToken = Crypto.encrypt(phone, AppHelper.userCode);
                        request.OperationToken = Crypto.encrypt(token, AppHelper.userCode);

                        String requestJson = serializer.toJson(request);
                        JSONObject requestObject = new JSONObject(requestJson);
                        DoOperation operation = new DoOperation(ctx, requestObject, "DoOp");
                        operation.SenDataWithJsonRes(new SyncTableCallback(this, pHead));
                    } catch (Exception ignored) {

                    }
                }
            }
        }

    }

    // Rows are separated by "::" and columns by "!!"
    public static void saveTableData(SyncManager manager, String paramType, String paramsList, String dataString) {
        // The labelled block leaves rows set only when parsing succeeds; every other path,
        // including an exception, falls through to rows = null.
        String[][] rows;
        label67:
        {
            try {
                if (!dataString.equals("")) {
                    String[] lines = dataString.split("::");
                    if (lines.length > 0) {
                        // Sized by the first line's column count, but each row is then replaced by
                        // its own split, so rows can differ in length: "1!!a::2!!b!!c" gives rows
                        // of 2 and 3 strings.
                        rows = (String[][]) Array.newInstance(String.class, new int[]{lines.length, lines[0].split("!!").length});
                        int count = lines.length;

                        for (int i = 0; i < count; ++i) {
                            String line = lines[i];
                            String[] parts = line.split("!!");
                            rows[i] = parts;
                        }
                        break label67;
                    }
                }
            } catch (Exception ignored) {
            }

            rows = null;
        }

        boolean success = false;
        long rowId = 0L;
        NcDatabaseHelper db = manager.dbHelper;

        // paramType is matched in upper case. Each table case deletes the old rows and then
        // inserts the new ones; success reflects only the last insert, as rowId is overwritten for
        // every row.
        switch (paramType.toUpperCase()) {
            case "SYSTEMPARAMETERS": {
                db.writableDb = db.getWritableDatabase();
                // Server system parameters are stored as SERVICEMINIMUMS rows and only those rows
                // are replaced; other SysParams types, such as the SYNCHARAM values, stay.
                db.writableDb.delete("SysParams", "parameterType=?", new String[]{"SERVICEMINIMUMS"});
                for (String[] row : rows) {
                    ContentValues values = new ContentValues();
                    values.put("OID", row[0]);
                    values.put("parameterType", "SERVICEMINIMUMS");
                    values.put("ParameterValue", row[1]);
                    rowId = db.writableDb.insert("SysParams", null, values);
                }
                success = rowId != -1L;
                break;
            }
            case "CODELIST": {
                db.writableDb = db.getWritableDatabase();
                // Only the items of the list named by paramsList are replaced; items of other
                // lists stay.
                db.writableDb.delete("ListCode", "ListItemType=?", new String[]{paramsList});
                for (String[] row : rows) {
                    ContentValues values = new ContentValues();
                    values.put("ListItemNo", row[0]);
                    values.put("ListItemType", paramsList);
                    values.put("ItemLabel_Ar", row[1]);
                    values.put("ItemLabel_En", row[2]);
                    values.put("ListItemOrder", row[3]);
                    // Rows longer than four columns must carry at least seven, as columns 4 to 6
                    // are read together.
                    if (row.length > 4) {
                        values.put("ItemDesc", row[4]);
                        values.put("ItemCatId", row[5]);
                        values.put("TransId", row[6]);
                    }
                    rowId = db.writableDb.insert("ListCode", null, values);
                }
                success = rowId != -1L;
                break;
            }
            case "TRANSACTIONS": {
                db.writableDb = db.getWritableDatabase();
                db.writableDb.delete("vew_CompanyTransactions", null, null);
                for (String[] row : rows) {
                    ContentValues values = new ContentValues();
                    values.put("TransactionOID", row[0]);
                    values.put("TransactionName", row[1]);
                    values.put("TransactionOperator", row[2]);
                    values.put("TransactionAmountType", row[3]);
                    values.put("IsRequest", row[4]);
                    values.put("IsCommission", row[5]);
                    values.put("status", row[6]);
                    // Columns 7 to 15 are read only for rows longer than nine columns, and 16 and
                    // 17 only for rows longer than sixteen.
                    if (row.length > 9) {
                        values.put("ServiceMinimum", row[7]);
                        values.put("CategoriesSynchTag", row[8]);
                        values.put("GroupsCodeList", row[9]);
                        values.put("MobileNumberField", row[10]);
                        values.put("MobileTypeField", row[11]);
                        values.put("EmailField", row[12]);
                        values.put("PlayerIDField", row[13]);
                        values.put("PlayerNameField", row[14]);
                        values.put("ZoneIDField", row[15]);
                        if (row.length > 16) {
                            values.put("BannerImageURL", row[16]);
                            values.put("IconImageURL", row[17]);
                        }
                    }
                    rowId = db.writableDb.insert("vew_CompanyTransactions", null, values);
                }
                success = rowId != -1L;
                break;
            }
            case "PLANS": {
                db.writableDb = db.getWritableDatabase();
                db.writableDb.delete("PlansTable", null, null);
                for (String[] row : rows) {
                    ContentValues values = new ContentValues();
                    values.put("Category", row[0]);
                    values.put("OID", row[1]);
                    values.put("PlanName", row[2]);
                    values.put("PlanType", row[3]);
                    values.put("Class", row[4]);
                    rowId = db.writableDb.insert("PlansTable", null, values);
                }
                success = rowId != -1L;
                break;
            }
            case "OPERATORS": {
                db.writableDb = db.getWritableDatabase();
                db.writableDb.delete("Operators", null, null);
                for (String[] row : rows) {
                    ContentValues values = new ContentValues();
                    values.put("oid", row[0]);
                    values.put("OpName", row[1]);
                    values.put("status", row[2]);
                    values.put("RegEx", row[3]);
                    values.put("OpNumLength", row[4]);
                    if (row.length > 5) {
                        values.put("OpNumPrefix", row[5]);
                    }
                    rowId = db.writableDb.insert("Operators", null, values);
                }
                success = rowId != -1L;
                break;
            }
            case "PRICEPLANDETAILS": {
                db.writableDb = db.getWritableDatabase();
                db.writableDb.delete("PricePlanDetails", null, null);
                for (String[] row : rows) {
                    ContentValues values = new ContentValues();
                    values.put("TransactionOID", row[0]);
                    values.put("CategoryOID", row[1]);
                    values.put("PricingType", row[2]);
                    values.put("Factor", row[3]);
                    values.put("SecondPricingType", row[4]);
                    values.put("SecondFactor", row[5]);
                    rowId = db.writableDb.insert("PricePlanDetails", null, values);
                }
                success = rowId != -1L;
                break;
            }
            case "ADSLOFFERS": {
                db.writableDb = db.getWritableDatabase();
                db.writableDb.delete("iOffer_ADSL", null, null);
                for (String[] row : rows) {
                    ContentValues values = new ContentValues();
                    values.put("OfferId", row[0]);
                    values.put("OfferNameEn", row[1]);
                    values.put("OfferNameAr", row[2]);
                    values.put("OfferSpeed", row[3]);
                    values.put("OfferSize", row[4]);
                    values.put("OfferPeriod", row[5]);
                    // The cost comes from column 7 and the display order from column 6; every
                    // offer is stored with status 1.
                    values.put("OfferCost", row[7]);
                    values.put("status", Integer.valueOf(1));
                    values.put("DesplayOrder", row[6]);
                    rowId = db.writableDb.insert("iOffer_ADSL", null, values);
                }
                success = rowId != -1L;
                break;
            }
            case "CURRENCIES":
                // Currency rows are written by the helper, which returns the success flag itself.
                success = db.saveCurrencies(rows);
                break;
            case "ACCOUNTS": {
                db.writableDb = db.getWritableDatabase();
                db.writableDb.delete("Accounts", null, null);
                for (String[] row : rows) {
                    ContentValues values = new ContentValues();
                    values.put("OID", row[0]);
                    values.put("USERID", row[1]);
                    values.put("USERNAME", row[2]);
                    values.put("PricePlanID", row[3]);
                    values.put("AccountType", row[4]);
                    rowId = db.writableDb.insert("Accounts", null, values);
                }
                success = rowId != -1L;
                break;
            }
            case "TRANSACTIONCATEGORIES": {
                db.writableDb = db.getWritableDatabase();
                // Only rows of the first row's transaction are deleted, so a list covering several
                // transactions adds to the stored rows of the others.
                db.writableDb.delete("transactionCategories", "TransactionOID=?", new String[]{rows[0][0]});
                for (String[] row : rows) {
                    ContentValues values = new ContentValues();
                    values.put("TransactionOID", row[0]);
                    values.put("CategoryOID", row[1]);
                    values.put("CategoryPrice", row[2]);
                    values.put("ArabicName", row[3]);
                    values.put("EnglishName", row[4]);
                    values.put("DefaultPrice", row[5]);
                    values.put("Description", row[6]);
                    values.put("Status", row[7]);
                    values.put("Units", row[8]);
                    values.put("IsMainOffer", row[9]);
                    values.put("UIMType", row[10]);
                    values.put("BundleType", row[11]);
                    values.put("CategoryType", row[12]);
                    values.put("DesplayOrder", row[13]);
                    values.put("MobileType", row[14]);
                    values.put("OfferRequiredBalance", row[15]);
                    values.put("CategoryDetails", row[16]);
                    values.put("ActualCategoryPrice", row[17]);
                    rowId = db.writableDb.insert("transactionCategories", null, values);
                }
                success = rowId != -1L;
                break;
            }
            // Unknown types write nothing but count as success, so their parameter value below is
            // still stored.
            default:
                success = true;
                break;
        }

        // After a successful save, the stored SysParams value for this OID is updated to the
        // server value. The next parseSyncParams then finds it unchanged and does not request it
        // again. The OID is matched without regard to case.
        if (success) {
            String[][] changed = manager.changedParams;
            int count = changed.length;

            for (int i = 0; i < count; ++i) {
                String[] param = changed[i];
                // The lookup uses Java equals, so paramsList must match the changedParams OID in
                // case as well; only the first match is updated.
                if (param[0].equals(paramsList)) {
                    NcDatabaseHelper prefs = AppState.prefs;
                    try {
                        prefs.writableDb = prefs.getWritableDatabase();
                        // A failed update is ignored; the stored value then still differs, so in
                        // non-v4 mode the next parseSyncParams marks the OID as changed again.
                        prefs.writableDb.execSQL("UPDATE SysParams SET ParameterValue=? WHERE UPPER(OID)=UPPER(?)", new Object[]{param[1], param[0]});
                    } catch (SQLException ignored) {
                    }
                    break;
                }
            }
        }

    }

    /**
     * requestType selects the target. "1" replaces the networks and "3" replaces the channels, and
     * each then requests categories per stored id as type "7" or "8". Types "7" and "8" replace
     * the category rows stored under dataKey.
     */
    public static void saveNetworkData(SyncManager manager, String requestType, String dataString, String dataKey) {
        // Cleared first, so an empty dataString leaves networkData null and writes nothing.
        manager.networkData = null;
        String[] rows;
        if (dataString.equals("")) {
            return;
        }

        rows = dataString.split("::");
        if (rows.length <= 0) {
            return;
        }

        // The six-column allocation is replaced row by row with whatever ScreenText.splitRow returns.
        manager.networkData = (String[][]) Array.newInstance(String.class, new int[]{rows.length, 6});
        int index = 0;

        for (String row : rows) {
            manager.networkData[index] = ScreenText.splitRow(row, "!!0", "!!");
            ++index;
        }

        Context ctx = manager.context;
        NcDatabaseHelper db = manager.dbHelper;

        // Network rows replace NwTable entirely, with columns 0 to 4 mapped onto the NwTable
        // fields.
        if (requestType.equals("1")) {
            String[][] data = manager.networkData;
            if (data != null || data.length > 0) {
                db.writableDb = db.getWritableDatabase();
                db.writableDb.delete("NwTable", null, null);

                for (String[] item : data) {
                    ContentValues values = new ContentValues();
                    values.put("NwID", item[0]);
                    values.put("NwName", item[1]);
                    values.put("NwAdrss", item[2]);
                    values.put("NwProv", item[3]);
                    values.put("NwGov", item[4]);
                    db.writableDb.insert("NwTable", null, values);
                }
            }

            // Each NwID read back from NwTable becomes one category request; the id serves as
            // paramsList and operation token, and so as the dataKey under which type "7" stores
            // the answer.
            String[] ids = null;
            NcDatabaseHelper prefs = AppState.prefs;
            prefs.readableDb = prefs.getReadableDatabase();

            try {
                Cursor cursor = prefs.readableDb.rawQuery("SELECT NwID FROM NwTable ", null);
                if (cursor != null) {
                    ids = new String[cursor.getCount()];
                    int idIndex = 0;

                    while (cursor.moveToNext()) {
                        ids[idIndex] = cursor.getString(cursor.getColumnIndex("NwID"));
                        idIndex++;
                    }

                    cursor.close();
                }
            } catch (SQLException ignored) {
            }

            if (ids.length > 0) {
                for (String id : ids) {
                    // The user token combines phone, current time, the GetWiFiNetCats tag and
                    // device info.
                    String token = AppHelper.userPhone + "#" + AppHelper.getCurrentTimeMillis() + "#GetWiFiNetCats#" + Crypto.getDeviceInfo(ctx);
                    manager.requestTableData(id, token, id, "7");
                }
            }
        } else if (requestType.equals("7")) {
            String[][] data = manager.networkData;
            if (data != null || data.length > 0) {
                db.writableDb = db.getWritableDatabase();
                // Only the categories of this network are replaced; CatDesc comes from column 4
                // and column 3 is not stored.
                db.writableDb.delete("CategoryNwTable", "NwID=?", new String[]{dataKey});

                for (String[] item : data) {
                    ContentValues values = new ContentValues();
                    values.put("NwID", dataKey);
                    values.put("CatID", item[0]);
                    values.put("CatName", item[1]);
                    values.put("CatPrice", item[2]);
                    values.put("CatDesc", item[4]);
                    db.writableDb.insert("CategoryNwTable", null, values);
                }
            }
        } else if (requestType.equals("8")) {
            String[][] data = manager.networkData;
            if (data != null || data.length > 0) {
                db.writableDb = db.getWritableDatabase();
                // Same layout as type "7", keyed by channel id in CategoryChTable.
                db.writableDb.delete("CategoryChTable", "ChID=?", new String[]{dataKey});

                for (String[] item : data) {
                    ContentValues values = new ContentValues();
                    values.put("ChID", dataKey);
                    values.put("CatID", item[0]);
                    values.put("CatName", item[1]);
                    values.put("CatPrice", item[2]);
                    values.put("CatDesc", item[4]);
                    db.writableDb.insert("CategoryChTable", null, values);
                }
            }
        } else if (requestType.equals("3")) {
            String[][] data = manager.networkData;
            if (data != null || data.length > 0) {
                db.writableDb = db.getWritableDatabase();
                // Channel rows replace ChannelTable entirely, with columns 0 to 4 mapped onto the
                // channel fields.
                db.writableDb.delete("ChannelTable", null, null);

                for (String[] item : data) {
                    ContentValues values = new ContentValues();
                    values.put("ChID", item[0]);
                    values.put("ChName", item[1]);
                    values.put("ChAdrss", item[2]);
                    values.put("ChProv", item[3]);
                    values.put("ChGov", item[4]);
                    db.writableDb.insert("ChannelTable", null, values);
                }
            }

            // As for networks, each stored ChID yields one category request of type "8" with a
            // GetChannelCats token.
            String[] ids = null;
            NcDatabaseHelper prefs = AppState.prefs;
            prefs.readableDb = prefs.getReadableDatabase();

            try {
                Cursor cursor = prefs.readableDb.rawQuery("SELECT ChID FROM ChannelTable ", null);
                if (cursor != null) {
                    ids = new String[cursor.getCount()];
                    int idIndex = 0;

                    while (cursor.moveToNext()) {
                        ids[idIndex] = cursor.getString(cursor.getColumnIndex("ChID"));
                        idIndex++;
                    }

                    cursor.close();
                }
            } catch (SQLException ignored) {

            }

            if (ids.length > 0) {
                for (String id : ids) {
                    String token = AppHelper.userPhone + "#" + AppHelper.getCurrentTimeMillis() + "#GetChannelCats#" + Crypto.getDeviceInfo(ctx);
                    manager.requestTableData(id, token, id, "8");
                }
            }
        }

    }

    /**
     * Sends one request and routes its rows to saveNetworkData. dataTag is encrypted as the user
     * token and dataKey as the operation token, dataValue becomes the requestType and paramsList
     * the dataKey of saveNetworkData. Example: requestTableData(id, token, id, "7") sends id as
     * operation token and stores the answer under NwID id.
     */
    public final void requestTableData(final String paramsList, String dataTag, String dataKey, String dataValue) {
        try {
            JsonSerializer serializer = new JsonSerializer();
            AppRequestTyped<String> request = new AppRequestTyped<>();
            request.AppId = AppHelper.agentVersion;
            request.UserOID = Long.parseLong(AppHelper.userEmail);
            request.UserToken = Crypto.encrypt(dataTag, AppHelper.userCode);
            request.OperationToken = Crypto.encrypt(dataKey, AppHelper.userCode);
            String requestJson = serializer.toJson(request);
            JSONObject requestObject = new JSONObject(requestJson);
            DoOperation operation = new DoOperation(this.context, requestObject, "DoOp");
            operation.SenDataWithJsonRes(new getJsonResult() {
                @Override
                public final void getObjValue(JSONObject json) {
                    // Dismissed before the response is examined, so the progress indicator closes
                    // whenever this handler runs, errors included.
                    AppState.dismissProgress();
                    try {

                        json.getString("ResMsg");
                        int code = json.getInt("ResCode");
                        // Same code handling as startSync, except that every code other than 1 and
                        // 9 ends the handler.
                        if (code != 1 && code != 9) {
                            if (code == 2) {
                                AppHelper.redirectToLogin(context);
                            } else if (code == 7) {
                                AppHelper.restartApplication(context, true);
                            }
                            return;
                        }

                        // Element 0 is the status and element 1 the row data, so row data must not
                        // contain "#". A result of just "OK" has no element 1, and the index error
                        // lands in the catch below.
                        String[] data = json.getString("ResObject").split("#");
                        if (data[0].toUpperCase().equals("OK") || data[0].toUpperCase().equals("HOLD")) {
                            // Empty row data ends the handler without touching the tables or
                            // networkData.
                            if (data[1].equals("") && data[1].length() == 0) {
                                return;
                            }

                            String rowStr = data[1];
                            // The requested type decides the target table; types "1" and "3" lead
                            // back here through one request per stored id.
                            SyncManager.saveNetworkData(SyncManager.this, dataValue, rowStr, paramsList);
                        } else if (data[0].toUpperCase().equals("ERROR")) {

                        }

                    } catch (Exception ignored) {

                    }
                }
            });
        } catch (Exception ignored) {
        }
    }
}
