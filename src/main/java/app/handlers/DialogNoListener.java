package app.handlers;

import android.content.DialogInterface;

import com.solmevik.phone.app.RemmittanceRecieverActivity;

/**
 * The "No" answer of the remittance withdrawal question: closes the question and lets the user
 * submit again.
 */
public final class DialogNoListener implements DialogInterface.OnClickListener {
    private final RemmittanceRecieverActivity activity;

    public DialogNoListener(RemmittanceRecieverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.submitButton.setEnabled(true);
    }
}
