/*
 * Handles the JSON reply to a WiFi network sync request for SyncManager. It hides the progress
 * indicator and reads ResCode. On code 1 or 9 it splits ResObject on '#', and when the first field
 * is OK or HOLD it stores the second field through SyncManager.saveNetworkData with type "1". Code
 * 2 sends the user to login and code 7 restarts the app; exceptions are swallowed.
 */
package app.handlers;

import com.solmevik.phone.app.VollyReq.getJsonResult;

import app.util.AppHelper;

import org.json.JSONObject;

public final class WiFiNetsSyncCallback implements getJsonResult {
    public final SyncManager parent;

    public WiFiNetsSyncCallback(SyncManager syncManager) {
        this.parent = syncManager;
    }

    @Override
    public void getObjValue(JSONObject jSONObject) {
        AppState.dismissProgress();
        try {
            jSONObject.getString("ResMsg");
            int code = jSONObject.getInt("ResCode");
            SyncManager syncManager = this.parent;

            if (code == 1 || code == 9) {
                // For example, "HOLD#data" saves "data". A reply without a second field throws on
                // parts[1], and the catch swallows it.
                String[] parts = jSONObject.getString("ResObject").split("#");
                if (parts[0].toUpperCase().equals("OK") || parts[0].toUpperCase().equals("HOLD")) {
                    if (parts[1].equals("") && parts[1].length() == 0) {
                        return;
                    }
                    SyncManager.saveNetworkData(syncManager, "1", parts[1], "");
                    return;
                }
                parts[0].toUpperCase().equals("ERROR");
            } else if (code == 2) {
                AppHelper.redirectToLogin(syncManager.context);
            } else if (code == 7) {
                AppHelper.restartApplication(syncManager.context, true);
            }
        } catch (Exception e) {
        }
    }
}
