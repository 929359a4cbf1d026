package handlers;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.UserProfileModel;
import com.solmevik.phone.app.VollyReq.getJsonResult;
import com.solmevik.phone.app.sys_ProfileActivity;

import org.json.JSONObject;

import app.json.JsonSerializer;
import app.util.AppHelper;

/**
 * Reply of GetUserProf: ResObject is the profile (UserProfileModel as JSON), which fills the form.
 */
public final class ProfileLoadCallback implements getJsonResult {
    public final sys_ProfileActivity activity;
    public final JsonSerializer serializer;

    public ProfileLoadCallback(sys_ProfileActivity activity, JsonSerializer serializer) {
        this.activity = activity;
        this.serializer = serializer;
    }

    @Override
    public void getObjValue(JSONObject jsonObject) {
        activity.progressHud.dismiss();
        try {
            String message = jsonObject.getString("ResMsg");
            int code = jsonObject.getInt("ResCode");
            // 1 and 9 carry the profile; 2 goes to login, 7 restarts, any other code shows ResMsg.
            if (code == 1 || code == 9) {
                UserProfileModel profile = serializer.fromJson(UserProfileModel.class, jsonObject.get("ResObject").toString());
                sys_ProfileActivity.bindProfile(activity, profile);
            } else if (code == 2) {
                AppHelper.redirectToLogin(activity);
            } else if (code == 7) {
                AppHelper.restartApplication(activity, true);
            } else {
                AppHelper.showAccessDeniedDialog(message, activity.getResources().getString(R.string.act_fail), activity);
            }
        } catch (Exception e) {
            AppHelper.showAccessDeniedDialog(e.getMessage(), activity.getResources().getString(R.string.act_warning), activity);
        }
    }
}
