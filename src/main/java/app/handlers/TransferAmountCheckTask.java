/*
 * Checks a requested balance transfer and, if it passes, asks the user to confirm it. The task
 * reads the pending transfer's outer users activity, stores the amount and account on it, and
 * keeps its transferInProgress flag set only while the confirmation dialog is open. A denial or a
 * failed check clears the flag.
 */
package app.handlers;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.TransferActivity;
import com.solmevik.phone.app.mgr_UsersActivity;
import app.util.AppHelper;
import app.dialogs.DialogHelper;

public final class TransferAmountCheckTask implements Runnable {
    private final boolean proceed;
    private final String amount;
    private final String account;

    public TransferAmountCheckTask(boolean proceed, String amount, String account) {
        this.proceed = proceed;
        this.amount = amount;
        this.account = account;
    }

    @Override
    public void run() {
        // TransferActivity.pendingTransfer must hold a mgr_UsersActivity.TransferListener, or the
        // cast throws.
        mgr_UsersActivity.TransferListener fragment = (mgr_UsersActivity.TransferListener) TransferActivity.pendingTransfer;
        mgr_UsersActivity activity = fragment.outer;
        // When proceed is false, the task skips all checks and only clears the flag at the end.
        if (proceed) {
            activity.transferInProgress = true;
            activity.amount = amount;
            activity.account = account;
            // The minimum comes from the "MinimumBalanceTransferAmount" service parameter, or
            // "200" if it is not set.
            String minTransferStr = AppState.prefs.getServiceMinimumParam("MinimumBalanceTransferAmount", "200");
            Double TransferAmount = Double.parseDouble(minTransferStr);
            // A blank amount or a lone "." becomes "0" so the parse does not throw. It then fails
            // any positive minimum.
            activity.amount = activity.amount.trim().equals("") || activity.amount.trim().equals(".") ? "0" : activity.amount;
            boolean can = true;
            // The "XXXX" placeholder in the alert text is replaced with the minimum as a string.
            String warningMsg = activity.context.getResources().getString(R.string.act_transfer_alert).replace("XXXX", minTransferStr);
            // With the default minimum, an amount of "150" fails here and shows the alert.
            if (Double.parseDouble(activity.amount) < TransferAmount) {
                AppHelper.showAccessDeniedDialog(warningMsg, activity.context.getResources().getString(R.string.act_error), activity);
                can = false;
            } else {
                // The value in AppHelper.userToken, with its commas removed, is used as the
                // available balance. For example, "1,000" becomes 1000. An amount of 1200 then
                // fails with act_wrong_balance.
                String amt = AppHelper.userToken.replace(",", "");
                if (Double.parseDouble(activity.amount) > Double.parseDouble(amt)) {
                    can = false;
                    AppHelper.showAccessDeniedDialog(activity.context.getResources().getString(R.string.act_wrong_balance), activity.context.getResources().getString(R.string.act_fail), activity);
                }
            }
            if (can) {
                // The callback is stored statically before the dialog is shown, so the dialog's
                // answer goes to TransferCallback for this activity.
                DialogHelper.callback = new TransferCallback(activity);
                DialogHelper.show(activity.context, activity.context.getResources().getString(R.string.act_smsAlertMessage) + " " +
                                activity.context.getResources().getString(R.string.act_trasfer_money) + activity.context.getResources().getString(R.string.act_qMark),
                        activity.context.getResources().getString(R.string.act_warning), activity.context.getResources().getString(R.string.act_yes),
                        activity.context.getResources().getString(R.string.act_no));
                // The early return keeps transferInProgress true while the confirmation dialog is
                // open.
                return;
            }
        }
        // Reached when proceed is false or a check failed. In both cases no transfer is pending.
        activity.transferInProgress = false;
    }
}
