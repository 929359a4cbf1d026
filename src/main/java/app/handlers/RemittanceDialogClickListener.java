/*
 * Handles a click on a dialog by closing the dialog and submitting the remittance check. Any
 * exception is shown in a failure dialog.
 */
package app.handlers;

import android.content.DialogInterface;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RemmittanceRecieverActivity;
import app.util.AppHelper;

public final class RemittanceDialogClickListener implements DialogInterface.OnClickListener {
    private final RemmittanceRecieverActivity activity;
    public RemittanceDialogClickListener(RemmittanceRecieverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RemmittanceRecieverActivity ctx = activity;
        // The dialog is closed before the submit, so it is gone even if submitCheck throws. The
        // which argument is not checked.
        dialog.dismiss();
        try {
            ctx.submitCheck();
        } catch (Exception e) {
            // The dialog shows the fail_proc string and the exception message, under the act_fail
            // title.
            AppHelper.showAccessDeniedDialog(ctx.context.getResources().getString(R.string.fail_proc) + "\n" + e.getMessage(), ctx.context.getResources().getString(R.string.act_fail), ctx.context);
        }
    }
}
