/*
 * Checks the entered client phone number and, when it qualifies, builds a separator-joined request
 * and passes it to the activity's queryBalance. The checks and the request building run inside a
 * Runnable posted to the given Handler, so they execute on that handler's thread. The activity
 * supplies the input, the account type and the host context for dialogs.
 */
package app.sim.handlers;

import android.os.Handler;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.sim_NewService.SIM_AllMissedActivity;
import com.solmevik.phone.app.web.Crypto;

import app.util.AppHelper;

public final class SimSendRunnable implements Runnable {
    public final SIM_AllMissedActivity activity;
    public final Handler handler;

    public SimSendRunnable(SIM_AllMissedActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        final SIM_AllMissedActivity activity = this.activity;
        // Everything that touches views happens inside this posted block, not on the thread that
        // calls run.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                AppHelper.hideKeyboard(activity);
                String clientPhoneStr = activity.phoneNumberInput.getText().toString();
                boolean isValid = true;

                // The number must be exactly nine characters. The length test comes first, so
                // substring(0, 2) never sees a shorter string. For example, "771234567" passes,
                // "7712" is rejected by length, and "777777777" is rejected by name.
                if (clientPhoneStr.isEmpty() || clientPhoneStr.trim().equals("")
                        || clientPhoneStr.length() < 9 || clientPhoneStr.length() > 9
                        || (!clientPhoneStr.substring(0, 2).equals("77")
                            && !clientPhoneStr.substring(0, 2).equals("78")
                            && !clientPhoneStr.substring(0, 2).equals("71")
                            && !clientPhoneStr.substring(0, 2).equals("73")
                            && !clientPhoneStr.substring(0, 2).equals("70"))
                        || clientPhoneStr.equals("777777777")) {
                    AppHelper.showAccessDeniedDialog(
                        activity.hostActivity.getResources().getString(R.string.act_wrong_phone),
                        activity.hostActivity.getResources().getString(R.string.act_warning),
                        activity.hostActivity);
                    // Clearing isValid makes the block below skip sending. The warning dialog is
                    // the only feedback.
                    isValid = false;
                }

                try {
                    // Only numbers that start with 77 or 78 are sent. A number starting with 70,
                    // 71 or 73 passes the check above, but no request is built for it.
                    if (isValid && (activity.phoneNumberInput.getText().toString().startsWith("77")
                            || activity.phoneNumberInput.getText().toString().startsWith("78"))) {
                        // Request fields are joined with the SMS parser separator
                        String parser = activity.hostActivity.getResources().getString(R.string.smstext_parser);
                        // The request has eight fields in this order: user phone, current time in
                        // milliseconds, client phone, "005", "0", device info,
                        // activity.accountType, and "0".
                        String requestStr = AppHelper.userPhone + parser
                                + System.currentTimeMillis() + parser
                                + activity.phoneNumberInput.getText().toString() + parser
                                + "005" + parser + "0"
                                + parser + Crypto.getDeviceInfo(activity.hostActivity)
                                + parser + activity.accountType + parser + "0";
                        activity.queryBalance(requestStr);
                    }
                } catch (Exception e) {
                    // Any exception while building or sending the request ends in the send-failure
                    // dialog, not a crash.
                    AppHelper.showAccessDeniedDialog(
                        activity.hostActivity.getResources().getString(R.string.act_sendsmsfail),
                        activity.hostActivity.getResources().getString(R.string.act_fail),
                        activity.hostActivity);
                    e.printStackTrace();
                }
            }
        });
    }
}
