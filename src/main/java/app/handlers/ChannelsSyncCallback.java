/*
 * Handles the JSON reply to a channel sync request for SyncManager. It hides the progress
 * indicator and reads ResCode. On code 1 or 9 it splits ResObject on '#', and when the first field
 * is OK or HOLD it stores the second field through SyncManager.saveNetworkData with type "3". Code
 * 2 sends the user to login and code 7 restarts the app; any parsing exception is swallowed.
 */
package app.handlers;

import com.solmevik.phone.app.VollyReq.getJsonResult;

import app.util.AppHelper;

import org.json.JSONObject;

public final class ChannelsSyncCallback implements getJsonResult {
    public final SyncManager parent;

    public ChannelsSyncCallback(SyncManager syncManager) {
        this.parent = syncManager;
    }

    @Override
    public void getObjValue(JSONObject jSONObject) {
        AppState.dismissProgress();
        try {
            jSONObject.getString("ResMsg");
            int i = jSONObject.getInt("ResCode");
            SyncManager syncManager = this.parent;
            if (i == 1 || i == 9) {
                // For example, "OK#abc" splits to ["OK", "abc"] and "abc" is saved. A reply with
                // no '#' makes split[1] throw, which the catch swallows, so nothing is saved.
                String[] split = jSONObject.getString("ResObject").split("#");
                AppState.dismissProgress();
                if (split[0].toUpperCase().equals("OK") || split[0].toUpperCase().equals("HOLD")) {
                    if (split[1].equals("") && split[1].length() <= 0) {
                        return;
                    }
                    SyncManager.saveNetworkData(syncManager, "3", split[1], "");
                    return;
                }
                split[0].toUpperCase().equals("ERROR");
            } else if (i == 2) {
                AppHelper.redirectToLogin(syncManager.context);
            } else if (i == 7) {
                AppHelper.restartApplication(syncManager.context, true);
            }
        } catch (Exception e) {
        }
    }
}
