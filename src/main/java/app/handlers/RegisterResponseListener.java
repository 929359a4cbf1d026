/*
 * Handles the server's reply to registration. The reply is split by the smstext_parser string. An
 * OK or HOLD status stores the session token, password, user type and "LentBal" value from fixed
 * field positions. Field 3 then decides the next screen: "1" opens the password screen, and any
 * other value starts sending and opens home. Every other outcome, including a transport error,
 * calls showAccessDenied.
 */
package app.handlers;

import android.content.Intent;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.LogInActivity;
import com.solmevik.phone.app.PasswordActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RegisterActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;
import app.util.AppHelper;
import formatting.AmountFormatter;

public final class RegisterResponseListener implements getReqResult {
    private final RegisterActivity activity;
    public RegisterResponseListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getValue(String response) {
        AppState.dismissProgress();
        RegisterActivity ctx = activity;
        String delim = ctx.currentActivity.getResources().getString(R.string.smstext_parser);
        String[] rsp = response.split(delim);
        if (rsp[0].toUpperCase().equals("OK") || rsp[0].toUpperCase().equals("HOLD")) {
            // Field 2 becomes both AppHelper.userToken and the preference stored under key 4.
            String sessionToken = AppHelper.userToken = rsp[2];
            RegisterActivity.storePreference(ctx, 4, sessionToken);
            // Fields 4, 5 and 8 are optional and default to "" when the reply is shorter.
            AppHelper.password = rsp.length > 5 ? rsp[5] : "";
            App.keyValueStore.put("USERTYPE", rsp.length > 4 ? rsp[4] : "");
            RegisterActivity.storePreference(ctx, 5, AppHelper.password);
            AppHelper.apiKey = rsp.length > 8 ? rsp[8] : "";
            String adminBal = AppHelper.apiKey;
            // The value from field 8 is kept both as AppHelper.apiKey and under "LentBal".
            App.keyValueStore.put("LentBal", adminBal);
            if (rsp.length > 3) {
                if (rsp[3].equals("1")) {
                    // Field 3 equal to "1" sends the user to set a PIN. The password screen's
                    // static fields are filled before it starts.
                    Intent pendingActPage = new Intent(ctx.currentActivity, PasswordActivity.class);
                    PasswordActivity.savedPin = AppHelper.userPhone;
                    PasswordActivity.placeholder = AppHelper.userName;
                    pendingActPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.currentActivity.startActivity(pendingActPage);
                } else {
                    AppState.startSending(ctx.currentActivity, true);
                    // Before home opens, sending starts and clearSavedLogin is set.
                    LogInActivity.clearSavedLogin = true;
                    AmountFormatter.openHome(ctx.currentActivity);
                    // The registration screen closes once home has been started.
                    ctx.finish();
                }
            } else
                ctx.showAccessDenied();
        } else
            ctx.showAccessDenied();

    }

    @Override
    public void getErrorValue(String errorresponse) {
        RegisterActivity register = activity;
        // A transport error is shown as a denial, the same as a rejected reply.
        register.showAccessDenied();

    }
}
