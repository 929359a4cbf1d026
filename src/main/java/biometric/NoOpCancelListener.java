/*
 * A cancellation listener whose onCancel leaves everything unchanged.
 */
package biometric;

import android.os.CancellationSignal;

public final class NoOpCancelListener implements CancellationSignal.OnCancelListener {
    @Override
    public final void onCancel() { }
}
