/*
 * Processes the server reply to a login from LogInActivity, split on the separator resource. An
 * ERROR status shows the server's message, or, when it contains DENIED, an access-denied alert
 * that also clears the saved password. OK or HOLD persists the remember-login choice and stores
 * the token, password and optional fields in AppHelper statics and App.keyValueStore. It then
 * routes to PasswordActivity when field 3 is "1", otherwise to the home screen. The login button
 * is re-enabled on every reply and on transport errors.
 */
package app.handlers;

import android.content.Intent;
import android.content.SharedPreferences;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.LogInActivity;
import com.solmevik.phone.app.PasswordActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

import formatting.AmountFormatter;
import app.util.AppHelper;

public final class LoginResponseHandler implements getReqResult {
    public final LogInActivity activity;

    public LoginResponseHandler(LogInActivity activity) { this.activity = activity; }

    @Override
    public final void getErrorValue(String error) {
        // Only the button is restored on a transport error; no dialog is shown.
        this.activity.loginButton.setEnabled(true);
    }

    @Override
    public final void getValue(String response) {
        AppState.dismissProgress();
        LogInActivity a = this.activity;
        a.loginButton.setEnabled(true);
        String sep = a.activityContext.getResources().getString(R.string.smstext_parser);
        String[] parts = response.split(sep);
        if (!parts[0].toUpperCase().equals("OK") && !parts[0].toUpperCase().equals("HOLD")) {
            // Any status other than OK, HOLD or ERROR, or an ERROR with fewer than three fields,
            // returns at once without clearing the password field.
            if (!parts[0].toUpperCase().equals("ERROR") || parts.length <= 2) {
                return;
            }
            // The match is case-insensitive, so "Access denied" counts as a denial.
            if (!parts[2].toUpperCase().contains("DENIED")) {
                AppHelper.showAccessDeniedDialog(
                        parts[2],
                        a.activityContext.getResources().getString(R.string.act_warning),
                        a);
                return;
            }
            AppHelper.showAccessDeniedDialog(
                    a.activityContext.getResources().getString(R.string.act_accessdenied_alert),
                    a.activityContext.getResources().getString(R.string.act_warning),
                    a);
            a.savePasswordCheck.setChecked(false);
            // Unticking the box and storing an empty password stops the denied password from
            // staying saved.
            AppHelper.savePassword(a.activityContext, "");
        } else {
            SharedPreferences preferences = App.keyValueStore.preferences;
            // Reads the previous LoginVal before it is overwritten below; false when no
            // preferences exist.
            AppHelper.dialogShown = preferences != null ? preferences.getBoolean("LoginVal", false) : false;
            // Remembering stores LoginVal true and saves both pass key and password; otherwise
            // only the pass key is blanked and clearSavedLogin is set.
            if (a.saveLoginCheck.isChecked()) {
                App.keyValueStore.put("LoginVal", true);
                LogInActivity.clearSavedLogin = false;
                AppHelper.savePassKey(a.passwordField.getText().toString(), AppState.appContext);
                AppHelper.savePassword(AppState.appContext, a.passwordField.getText().toString());
            } else {
                App.keyValueStore.put("LoginVal", false);
                LogInActivity.clearSavedLogin = true;
                AppHelper.savePassKey("", AppState.appContext);
            }
            // With fewer than three parts, parts[2] throws, the catch skips the rest of this
            // block, and processing continues below with earlier values kept.
            try {
                AppHelper.userToken = parts[2];
                App.keyValueStore.put("USERBALANC", AppHelper.userToken);
                AppHelper.userPhone = a.passwordField.getText().toString();
                App.keyValueStore.put("password", a.passwordField.getText().toString());
                AppState.prefs.updateUserPassword(AppHelper.userName, a.passwordField.getText().toString(), a.passwordField.getText().toString());
                // pendingTitle reads back the value just stored under "password", i.e. the
                // password field text.
                a.pendingTitle = App.keyValueStore.get("password");
                if (parts.length > 4) {
                    String fifthPart = parts[4];
                }
                // Field 5 is optional and becomes "" when absent.
                AppHelper.password = parts.length > 5 ? parts[5] : "";
            } catch (Exception e) {
                // fields missing from the response are skipped
            }
            // Fields 7 and 8 are used only when the reply has at least nine parts. PHONENUM
            // prefers the verified user's non-empty ninth entry and falls back to parts[7].
            if (parts.length > 8) {
                AppHelper.apiKey = parts[8];
                App.keyValueStore.put("LentBal", AppHelper.apiKey);
                AppHelper.serverUrl = parts[7];
                String accountPhone = AppState.prefs.getVerifiedUser()[8];
                if (accountPhone != null && !accountPhone.equals("")) {
                    App.keyValueStore.put("PHONENUM", accountPhone);
                } else {
                    App.keyValueStore.put("PHONENUM", parts[7]);
                }
            }
            // Field 9 needs at least ten parts.
            if (parts.length > 9) {
                AppHelper.deviceId = parts[9];
                App.keyValueStore.put("USER_PHONE", AppHelper.deviceId);
            }
            if (parts.length > 3) {
                // "1" opens PasswordActivity, passing the saved password and user name through
                // statics, and leaves this screen open. Any other value starts sending with FALSE,
                // opens home and finishes. A reply with fewer than four parts goes straight home.
                if (parts[3].equals("1")) {
                    PasswordActivity.savedPin = a.pendingTitle;
                    PasswordActivity.placeholder = AppHelper.userName;
                    Intent intent = new Intent(a.activityContext, PasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    a.activityContext.startActivity(intent);
                } else {
                    AppState.startSending(a.activityContext, Boolean.FALSE);
                    AmountFormatter.openHome(a.activityContext);
                    a.finish();
                    a.finish();
                }
            } else {
                AmountFormatter.openHome(a.activityContext);
                a.finish();
            }
            a.passwordField.setText("");
            // A missing field 1, or 0x001 or 0x002, returns here. Any other value falls through to
            // the same clearing below, so either way the field ends empty.
            if (parts.length < 2 || parts[1].equals("0x001") || parts[1].equals("0x002")) {
                return;
            }
        }
        a.passwordField.setText("");
    }
}
