/*
 * Wraps a PromptState so a dialog host can reach its callback and signal.
 */
package biometric;

public final class PromptHolder implements BiometricPromptDialog.PromptHost {
    public final PromptState prompt;

    public PromptHolder(PromptState prompt) {
        this.prompt = prompt;
    }
}
