/*
 * Handles the JSON reply to a sync-parameters request for SyncManager. On ResCode 1 or 9 with an
 * OK or HOLD first '#' field, it parses the fifth field as parameters and then asks SyncManager
 * for changed parameters. Code 2 redirects to login and code 7 restarts the app; exceptions are
 * swallowed.
 */
package app.handlers;

import com.solmevik.phone.app.VollyReq.getJsonResult;

import app.util.AppHelper;

import org.json.JSONObject;

public final class SyncParamsCallback implements getJsonResult {
    public final boolean flag;
    public final SyncManager parent;

    public SyncParamsCallback(SyncManager syncManager, boolean z) {
        this.parent = syncManager;
        this.flag = z;
    }

    public void getObjValue(JSONObject jSONObject) {
        try {
            AppState.dismissProgress();
            jSONObject.getString("ResMsg");
            int i = jSONObject.getInt("ResCode");
            SyncManager syncManager = this.parent;
            if (i == 1 || i == 9) {
                String[] split = jSONObject.getString("ResObject").split("#");
                if (split[0].equalsIgnoreCase("OK") || split[0].equalsIgnoreCase("HOLD")) {
                    // Parsing runs before requestChangedParams. A reply with fewer than five
                    // fields throws before either runs.
                    syncManager.parseSyncParams(split[4], this.flag);
                    syncManager.requestChangedParams();
                }
            } else if (i == 2) {
                AppHelper.redirectToLogin(syncManager.context);
            } else if (i == 7) {
                AppHelper.restartApplication(syncManager.context, true);
            }
        } catch (Exception e) {
        }
    }
}
