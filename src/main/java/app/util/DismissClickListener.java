/*
 * Click listener that dismisses the dialog it was built with. showAccessDeniedDialog attaches one
 * to its OK button.
 */
package app.util;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        try {
            // A null dialog makes the click do nothing, and errors from dismiss are swallowed.
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {

        }
    }
}
