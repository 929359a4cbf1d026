/*
 * Serves sys_ProfileActivity in two roles. As a selection listener it tags the user-type spinner
 * with the chosen pair's first value. As a JSON result callback it reports the outcome of a
 * profile request in a dialog, or redirects to login or restarts the app.
 */
package app.handlers;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getJsonResult;
import com.solmevik.phone.app.sys_ProfileActivity;

import app.util.AppHelper;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

public final class ProfileJsonCallback implements ResultListener, getJsonResult {
    public final sys_ProfileActivity activity;

    public ProfileJsonCallback(sys_ProfileActivity sys_ProfileActivity) {
        this.activity = sys_ProfileActivity;
    }

    @Override
    public void onResult(Object obj) {
        StringPair stringPair = (StringPair) obj;
        activity.userTypeSpinner.setTag(stringPair.first);
    }

    public void getObjValue(JSONObject jSONObject) {
        try {
            // A missing ResMsg or ResCode throws JSONException, which is swallowed, so nothing is
            // shown.
            String string = jSONObject.getString("ResMsg");
            int i = jSONObject.getInt("ResCode");
            sys_ProfileActivity sys_ProfileActivity = this.activity;
            // Codes 1 and 9 show a fixed success message under the warning title. Code 2 goes to
            // login and 7 restarts the app, and any other code shows the server's ResMsg as a
            // failure.
            if (i != 1 && i != 9) {
                if (i == 2) {
                    AppHelper.redirectToLogin(sys_ProfileActivity.activity);
                } else if (i == 7) {
                    AppHelper.restartApplication(sys_ProfileActivity.activity, true);
                } else {
                    AppCompatActivity profileScreen = sys_ProfileActivity.activity;
                    AppHelper.showAccessDeniedDialog(string, profileScreen.getResources().getString(R.string.act_fail), profileScreen);
                }
            } else {
                AppHelper.showAccessDeniedDialog("تمت العملية بنجاح", sys_ProfileActivity.activity.getResources().getString(R.string.act_warning), sys_ProfileActivity);
            }
        } catch (Exception e) {
        }
    }
}
