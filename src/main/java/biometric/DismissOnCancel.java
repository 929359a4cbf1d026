/*
 * Dismisses the dialog held by its PromptState whenever the cancellation signal it listens to
 * fires.
 */
package biometric;

import android.os.CancellationSignal;

public final class DismissOnCancel implements CancellationSignal.OnCancelListener {

    public final PromptState owner;

    public DismissOnCancel(PromptState owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel() {
        this.owner.dialog.dismiss();
    }
}
