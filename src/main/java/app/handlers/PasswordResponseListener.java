/*
 * Handles the server's reply to a PIN change. The progress indicator is dismissed in both the
 * success and the error callbacks. A reply whose first field is OK or HOLD saves the new PIN to
 * the key-value store and to the prefs, then restarts the app. Any other reply shows its error in
 * a dialog.
 */
package app.handlers;

import android.content.ActivityNotFoundException;
import android.widget.Toast;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.PasswordActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import app.util.AppHelper;

public final class PasswordResponseListener implements getReqResult {
    private final PasswordActivity activity;
    public PasswordResponseListener(PasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getValue(String response) {
        AppState.dismissProgress();
        PasswordActivity ctx = activity;
        // String.split treats the smstext_parser string as a regular expression.
        String[] rsp = response.split(ctx.context.getResources().getString(R.string.smstext_parser));
        // The status is compared without regard to case, so "ok" or "Hold" also count as success.
        if (rsp[0].toUpperCase().equals("OK") || rsp[0].toUpperCase().equals("HOLD")) {
            App.keyValueStore.put("password", "");
            // Overwrites the stored "password" entry with the new PIN.
            App.keyValueStore.put("password", ctx.newPin);
            // updateUserPassword reports whether the new PIN was stored. A false result shows a save-failure
            // toast.
            boolean t = AppState.prefs.updateUserPassword(PasswordActivity.placeholder, ctx.newPin, ctx.newPin);
            if (t) {
                try {
                    // The restart is wrapped because starting the restart activity can throw
                    // ActivityNotFoundException. That case shows the fail_proc string with the
                    // exception message.
                    AppHelper.restartApplication(ctx.context, false);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ctx.context, ctx.context.getResources().getString(R.string.fail_proc) + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(ctx.context, ctx.context.getResources().getString(R.string.act_savefail), Toast.LENGTH_LONG).show();
                // The app is restarted even when the prefs update fails, after the failure toast.
                AppHelper.restartApplication(ctx.context, false);
            }
        } else
            AppHelper.showAccessDeniedDialog(rsp.length >= 3 ? "(" + rsp[1] + "): " + rsp[2] : response, ctx.context.getResources().getString(R.string.act_fail), ctx);
    }

    @Override
    public void getErrorValue(String errorresponse) {
        AppState.dismissProgress();
        // A transport error shows the act_fail string followed by the error text.
        Toast.makeText(activity.context, activity.context.getResources().getString(R.string.act_fail) + "\n" + errorresponse, Toast.LENGTH_LONG).show();
    }
}
