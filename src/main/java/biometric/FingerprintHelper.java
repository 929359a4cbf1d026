package biometric;

import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.solmevik.phone.app.LogInActivity;
import com.solmevik.phone.app.R;

import app.handlers.LogInCallback;

/**
 * Fingerprint login of the login screen, over androidx.biometric: a successful match hands over to
 * the login callback, which logs in with the saved credentials.
 */
public final class FingerprintHelper {
    public final LogInActivity activity;

    public FingerprintHelper(LogInActivity activity) {
        this.activity = activity;
    }

    /**
     * True when the phone has a fingerprint (or other strong biometric) enrolled.
     */
    public boolean isAvailable() {
        return BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public void authenticate(final LogInCallback callback) {
        BiometricPrompt prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.checkLogin();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // The user closing the prompt is not an error to report.
                if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON && errorCode != BiometricPrompt.ERROR_USER_CANCELED) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.biometric_dialog_state_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                Toast.makeText(activity, activity.getResources().getString(R.string.biometric_dialog_state_failed), Toast.LENGTH_SHORT).show();
            }
        });
        BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getResources().getString(R.string.app_title))
                .setSubtitle(activity.getResources().getString(R.string.biometric_dialog_subtitle))
                .setNegativeButtonText(activity.getResources().getString(R.string.biometric_dialog_cancel))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build();
        prompt.authenticate(info);
    }
}
