/*
 * Dialog button listener that dismisses the dialog and turns the remittance send activity's submit
 * button back on.
 */
package app.handlers;

import android.content.DialogInterface;

import com.solmevik.phone.app.RemmittanceSendActivity;

public final class EnableOnDismissListener implements DialogInterface.OnClickListener {
    public final RemmittanceSendActivity activity;

    public EnableOnDismissListener(RemmittanceSendActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.submitButton.setEnabled(true);
    }
}
