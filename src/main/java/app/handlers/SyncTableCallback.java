/*
 * Handles the JSON reply to a table sync request for SyncManager. On ResCode 1 or 9 with an OK or
 * HOLD first '#' field, the third, fourth and fifth fields go to SyncManager.saveTableData. For
 * the PRICINGPLAN type, other replies that carry a specific no-data message clear the
 * PricePlanDetails table. Code 2 redirects to login, code 7 restarts the app, and exceptions are
 * printed.
 */
package app.handlers;

import com.solmevik.phone.app.VollyReq.getJsonResult;

import app.util.AppHelper;

import org.json.JSONObject;

public final class SyncTableCallback implements getJsonResult {
    /**
     * Names the table being synced; it is only compared, ignoring case, against PRICINGPLAN.
     */
    public final String type;
    public final SyncManager parent;

    public SyncTableCallback(SyncManager syncManager, String str) {
        this.parent = syncManager;
        this.type = str;
    }

    public void getObjValue(JSONObject jSONObject) {
        AppState.dismissProgress();
        try {
            String string = jSONObject.getString("ResMsg");
            int i = jSONObject.getInt("ResCode");
            SyncManager syncManager = this.parent;
            if (i == 1 || i == 9) {
                String[] split = jSONObject.getString("ResObject").split("#");
                if (split[0].equalsIgnoreCase("OK") || split[0].equalsIgnoreCase("HOLD")) {
                    SyncManager.saveTableData(syncManager, split[2], split[3], split[4]);
                } else {
                    // No matching pricing data on the server: clear the local price plan
                    if (this.type.equalsIgnoreCase("PRICINGPLAN") && string.contains("لا توجد بيانات مطابقة لعرضها")) {
                        NcDatabaseHelper ncDatabaseHelper = AppState.prefs;
                        ncDatabaseHelper.writableDb = ncDatabaseHelper.getWritableDatabase();
                        // A null where-clause deletes every row of PricePlanDetails.
                        ncDatabaseHelper.writableDb.delete("PricePlanDetails", null, null);
                    }
                    syncManager.getClass();
                }
            } else if (i == 2) {
                AppHelper.redirectToLogin(syncManager.context);
            } else if (i == 7) {
                AppHelper.restartApplication(syncManager.context, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
