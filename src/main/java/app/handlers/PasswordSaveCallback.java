/*
 * Processes the text reply to a "ChgPass" request from sys_PasswordActivity. A reply whose first
 * '#' field is OK or HOLD stores the new password in the key-value store and in the local user
 * record, clears the password saved for the splash screen, and restarts the app. Any other reply
 * shows a failure dialog. Transport errors show a toast with the error text.
 */
package app.handlers;

import android.content.ActivityNotFoundException;
import android.widget.Toast;

import app.util.AppHelper;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.SplashActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.sys_PasswordActivity;

import androidx.appcompat.app.AppCompatActivity;

public final class PasswordSaveCallback implements getReqResult {
    public final sys_PasswordActivity activity;

    public PasswordSaveCallback(sys_PasswordActivity sys_PasswordActivity) {
        this.activity = sys_PasswordActivity;
    }

    public void getValue(String response) {
        boolean success = false;
        AppState.dismissProgress();
        sys_PasswordActivity activity = this.activity;
        String[] split = response.split("#");
        if (split[0].toUpperCase().equals("OK") || split[0].toUpperCase().equals("HOLD")) {
            success = true;
        }
        if (!success) {
            // For "ERR#12#Bad input" the dialog shows "(12): Bad input"; replies with fewer than
            // three fields are shown as they are.
            AppHelper.showAccessDeniedDialog(split.length >= 3 ? "(" + split[1] + "): " + split[2] : response,
                    activity.context.getResources().getString(R.string.act_fail), activity);
            return;
        }
        App.keyValueStore.put("password", "");
        App.keyValueStore.put("password", activity.newPassword);
        SplashActivity splashActivity = AppHelper.splashActivity;
        if (splashActivity != null) {
            AppHelper.savePassword(splashActivity, "");
        }
        String newPassword = activity.newPassword;
        Toast toast = null;
        // When the local update succeeds, the app restarts at once, and an
        // ActivityNotFoundException there only shows a toast. When the update fails, a
        // save-failure toast is shown and the app restarts anyway.
        if (AppState.prefs.updateUserPassword(AppHelper.userName, newPassword, newPassword)) {
            try {
                AppHelper.restartApplication(activity.context, false);
                return;
            } catch (ActivityNotFoundException e) {
                toast = Toast.makeText(activity.context, activity.context.getResources().getString(R.string.fail_proc) +
                        "\n" + e.getMessage(), Toast.LENGTH_LONG);
                toast.show();
                return;
            }
        } else {
            AppCompatActivity context = activity.context;
            toast = Toast.makeText(context, context.getResources().getString(R.string.act_savefail), Toast.LENGTH_LONG);
        }
        if (toast != null) {
            toast.show();
        }
        AppHelper.restartApplication(activity.context, false);
    }

    /**
     * The progress indicator is hidden first so it does not stay on screen under the error toast.
     */
    public void getErrorValue(String error) {
        AppState.dismissProgress();
        Toast.makeText(this.activity.context, this.activity.context.getResources().getString(R.string.act_fail) +
                "\n" + error, Toast.LENGTH_LONG).show();
    }
}
