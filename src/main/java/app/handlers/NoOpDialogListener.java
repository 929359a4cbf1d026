/*
 * Dialog button listener that does nothing, leaving the dialog's default dismissal.
 */
package app.handlers;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override public final void onClick(DialogInterface dialog, int which) { }
}
