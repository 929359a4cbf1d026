/*
 * Runs after the user answers a confirmation for a password change in sys_PasswordActivity. On
 * confirmation it shows progress and builds an AppRequestTyped with the app id, the numeric user
 * id and the new password encrypted with the user code. It then serializes the request to JSON and
 * sends it as a "ChgPass" operation whose reply goes to PasswordSaveCallback. A declined
 * confirmation does nothing; any exception shows a warning dialog with its message.
 */
package app.handlers;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.sys_PasswordActivity;
import com.solmevik.phone.app.web.Crypto;

import app.util.AppHelper;

import org.json.JSONObject;

import app.callbacks.ResultCallback;
import app.json.JsonSerializer;

public final class PasswordChangeCallback implements ResultCallback {
    public final sys_PasswordActivity activity;
    public final String newPassword;

    public PasswordChangeCallback(sys_PasswordActivity sys_PasswordActivity, String str) {
        this.activity = sys_PasswordActivity;
        this.newPassword = str;
    }

    @Override
    public void onResult(boolean confirmed) {
        sys_PasswordActivity activity = this.activity;
        String password = this.newPassword;
        if (confirmed) {
            try {
                AppState.showProgress(activity.context);
                // Each "*SEQUNCE*" marker in the password is replaced with the current time in ms,
                // so the encrypted token differs on each request.
                String sequenced = password.replace("*SEQUNCE*", String.valueOf(System.currentTimeMillis()));
                JsonSerializer serializer = new JsonSerializer();
                AppRequestTyped request = new AppRequestTyped<>();
                request.AppId = AppHelper.agentVersion;
                // parseLong throws if the stored email value is not numeric, and the catch below
                // then shows the warning dialog.
                request.UserOID = Long.parseLong(AppHelper.userEmail);
                request.UserToken = Crypto.encrypt(sequenced, AppHelper.userCode);
                JSONObject jSONObject = new JSONObject(serializer.toJson(request));
                new DoOperation(activity.context, jSONObject, "ChgPass").SenReqDate(new PasswordSaveCallback(activity));
            } catch (Exception e) {
                AppHelper.showAccessDeniedDialog(e.getMessage(),
                        activity.context.getResources().getString(R.string.act_warning), activity);
            }
        }
    }
}
