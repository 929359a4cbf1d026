/*
 * Runs after the user answers a password confirmation in PasswordActivity. On confirmation it
 * shows progress and builds an AppRequestTyped with the app id, the numeric user id and the given
 * password encrypted with the user code. It then serializes the request to JSON and sends it as a
 * "ChgPass" operation whose reply goes to PasswordResponseListener. A declined confirmation does
 * nothing; any exception is printed and shown in a warning dialog.
 */
package app.handlers;

import com.solmevik.phone.app.PasswordActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import app.util.AppHelper;

import org.json.JSONObject;

import app.callbacks.ResultCallback;
import app.json.JsonSerializer;

public final class PasswordResetCallback implements ResultCallback {
    public final PasswordActivity activity;
    public final String newPassword;

    public PasswordResetCallback(final PasswordActivity eXT_PasswordActivity, String str) {
        this.activity = eXT_PasswordActivity;
        this.newPassword = str;
    }

    @Override
    public void onResult(boolean confirmed) {
        PasswordActivity activity = this.activity;
        String password = this.newPassword;
        if (confirmed) {
            try {
                AppState.showProgress(activity.context);
                JsonSerializer serializer = new JsonSerializer();
                AppRequestTyped request = new AppRequestTyped<>();
                request.AppId = AppHelper.agentVersion;
                // A non-numeric userEmail makes parseLong throw, which the catch turns into the
                // warning dialog.
                request.UserOID = Long.parseLong(AppHelper.userEmail);
                // Unlike PasswordChangeCallback, the password is encrypted as given, with no
                // time-stamp substitution.
                request.UserToken = Crypto.encrypt(password, AppHelper.userCode);
                String serialize = serializer.toJson(request);
                JSONObject jSONObject = new JSONObject(serialize);
                new DoOperation(activity.context, jSONObject, "ChgPass")
                        .SenReqDate(new PasswordResponseListener(activity));
            } catch (Exception e) {
                e.printStackTrace();

                AppHelper.showAccessDeniedDialog(e.getMessage(),
                        activity.context.getResources().getString(R.string.act_warning), activity);
            }
        }
    }
}
