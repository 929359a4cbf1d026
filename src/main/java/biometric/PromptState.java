package biometric;

import android.os.CancellationSignal;

import auth.AuthPrompt;

/**
 * A prompt in progress on the in-app dialog: the dialog shown, the login callback and the signal
 * that cancels the scan (DismissOnCancel closes the dialog with it).
 */
public final class PromptState {
    public final BiometricPromptDialog dialog;
    public AuthPrompt.Callback callback;
    public CancellationSignal cancelSignal;

    public PromptState(BiometricPromptDialog dialog) {
        this.dialog = dialog;
    }
}
