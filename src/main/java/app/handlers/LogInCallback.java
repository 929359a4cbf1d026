/*
 * Callback that AuthPrompt uses for LogInActivity; checkLogin chooses between an online login
 * request and an offline entry from stored values. Online, it copies savedCredentials into the
 * fields, builds a header and a body joined by the smstext_parser separator, and passes both to
 * submitOperation. Offline, it fills the fields from AppHelper, opens home through AmountFormatter
 * and finishes the activity.
 */
package app.handlers;

import formatting.AmountFormatter;

import auth.AuthPrompt;

import app.util.AppHelper;

import com.solmevik.phone.app.LogInActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.web.Crypto;

public final class LogInCallback implements AuthPrompt.Callback {
    public final LogInActivity activity;

    public LogInCallback(LogInActivity logInActivity) {
        this.activity = logInActivity;
    }

    /**
     * With a network, logs in from savedCredentials; without one, reuses AppHelper values, calls
     * AmountFormatter.openHome and finishes.
     */
    @Override
    public final void checkLogin() {
        LogInActivity logInActivity = this.activity;
        if (AppState.isNetworkAvailable(logInActivity.activityContext)) {
            try {
                // savedCredentials needs at least two entries: index 0 goes to userIdField and
                // index 1 to passwordField. A shorter array throws ArrayIndexOutOfBoundsException,
                // the catch below ends the call, and nothing is sent.
                logInActivity.userName = logInActivity.savedCredentials[0];
                logInActivity.savedPassword = logInActivity.savedCredentials[1];
                logInActivity.passwordField.setText(logInActivity.savedPassword);
                logInActivity.userIdField.setText(logInActivity.userName);
                // userPhone is read back from passwordField, so it equals savedCredentials[1] as
                // just set.
                AppHelper.userPhone = logInActivity.passwordField.getText().toString();
                String separator = logInActivity.activityContext.getResources().getString(R.string.smstext_parser);
                StringBuilder sb = new StringBuilder();
                sb.append(AppHelper.userPhone);
                sb.append(separator);
                sb.append(System.currentTimeMillis());
                sb.append(separator);
                sb.append("LogIn2");
                sb.append(separator);
                sb.append(Crypto.getDeviceInfo(logInActivity.activityContext));
                // The header is phone, millis, "LogIn2" and device info, each pair separated by
                // the separator. The body is "1", "3.4.110" and Crypto.playerId with the same
                // separator.
                String header = sb.toString();
                StringBuilder sb3 = new StringBuilder();
                sb3.append("1");
                sb3.append(separator);
                sb3.append("3.4.110");
                sb3.append(separator);
                sb3.append(Crypto.playerId);
                logInActivity.submitOperation(header, sb3.toString());
                return;
            } catch (Exception unused) {
                return;
            }
        }
        // Offline, AppHelper.userName fills userIdField and AppHelper.userPhone fills
        // passwordField. No request is sent.
        logInActivity.userName = AppHelper.userName;
        logInActivity.savedPassword = AppHelper.userPhone;
        logInActivity.passwordField.setText(logInActivity.savedPassword);
        logInActivity.userIdField.setText(logInActivity.userName);
        AmountFormatter.openHome(logInActivity.activityContext);
        logInActivity.finish();
    }
}
