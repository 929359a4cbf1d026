/*
 * Dialog button listener that dismisses the dialog and calls sendRemmit on the send activity
 * again.
 */
package app.handlers;

import android.content.DialogInterface;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RemmittanceSendActivity;

import app.util.AppHelper;

public final class RetryRemittanceSendListener implements DialogInterface.OnClickListener {
    public final RemmittanceSendActivity activity;

    public RetryRemittanceSendListener(RemmittanceSendActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RemmittanceSendActivity a = this.activity;
        dialog.dismiss();
        try {
            a.sendRemmit();
        } catch (Exception ex) {
            // An exception from the retry is reported with the fail_proc text and the exception
            // message on a second line.
            AppHelper.showAccessDeniedDialog(
                    a.context.getResources().getString(R.string.fail_proc) + "\n" + ex.getMessage(),
                    a.context.getResources().getString(R.string.act_fail),
                    a.context);
        }
    }
}
