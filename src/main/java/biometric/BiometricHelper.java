/*
 * Wraps a system BiometricPrompt around an EC signing key in the Android keystore for a login
 * screen. The constructor builds the prompt, generates a key pair under a fixed alias, reloads it
 * from the keystore and readies a SHA256withECDSA Signature. authenticate stores the callback and
 * CancellationSignal, wraps the Signature in a CryptoObject and shows the prompt. AuthCallback,
 * the negative button and the stored fields work together: success asks the LogInCallback to check
 * the login, and success, error and the negative button all cancel the stored signal.
 */
package biometric;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.solmevik.phone.app.R;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;

import auth.AuthPrompt;
import app.handlers.LogInCallback;

public final class BiometricHelper implements Authenticator {

    public final Activity activity;
    /**
     * Stays null when the keystore holds no entry under the alias.
     */
    public final Signature signature;
    public final BiometricPrompt prompt;

    public CancellationSignal cancelSignal;
    public AuthPrompt.Callback callback;

    public BiometricHelper(Activity activity) {
        this.activity = activity;

        // BiometricPrompt
        this.prompt = new BiometricPrompt.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.app_name))
                .setDescription(activity.getResources().getString(R.string.biometric_dialog_subtitle))
                .setSubtitle("البصمة")
                .setNegativeButton(activity.getResources().getString(R.string.biometric_dialog_cancel), activity.getMainExecutor(), (dialogInterface, i) -> {
                    // callback must be a LogInCallback for this cast; with a callback set, focus
                    // moves to the password field before the signal is canceled.
                    if (callback != null) {
                        ((LogInCallback) callback).activity.passwordEditText.requestFocus();
                    }
                    cancelSignal.cancel();
                }).build();
        // END BiometricPrompt


        try {
            // Creates a fresh key pair under the alias; the encoded key itself is not used
            Base64.encodeToString(createKeyPair().getPublic().getEncoded(), Base64.URL_SAFE);

            KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
            Signature signature = null;
            // The AndroidKeyStore must be loaded, with no parameters, before aliases or keys can
            // be read from it.
            androidKeyStore.load(null);

            PrivateKey key = null;
            KeyPair keyPair = null;

            String alias = "BiometricPromptApi28";

            if (androidKeyStore.containsAlias(alias)) {
                Certificate cert = androidKeyStore.getCertificate(alias);
                PublicKey publicKey = cert.getPublicKey();
                // Keys in the AndroidKeyStore are not protected by a password, so null is passed.
                key = (PrivateKey) androidKeyStore.getKey(alias, null);

                keyPair = new KeyPair(publicKey, key);
            }

            if (keyPair != null) {
                signature = Signature.getInstance("SHA256withECDSA");
                // The key requires user authentication, so this Signature is handed to the prompt
                // in a CryptoObject rather than used to sign here.
                signature.initSign(keyPair.getPrivate());
            }

            this.signature = signature;

        } catch (Exception e) {
            // Any keystore or crypto failure aborts construction as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates a P-256 key pair for signing only, with SHA-256, SHA-384 and SHA-512 digests. The
     * key is usable only after the user authenticates and is invalidated when new biometrics are
     * enrolled.
     */
    public static KeyPair createKeyPair()
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {

        String alias = "BiometricPromptApi28";

        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                        .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384,
                                KeyProperties.DIGEST_SHA512)
                        .setUserAuthenticationRequired(true)
                .setInvalidatedByBiometricEnrollment(true)
                .build();

        KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        kpg.initialize(spec);

        return kpg.generateKeyPair();
    }

    @Override
    public final void authenticate(CancellationSignal cancelSignal, LogInCallback callback) {
        this.callback = callback;
        this.cancelSignal = cancelSignal;

        this.cancelSignal.setOnCancelListener(new NoOpCancelListener());

        BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject(this.signature);

        // Prompt callbacks are delivered on the main thread through the activity's main executor.
        this.prompt
                .authenticate(cryptoObject, this.cancelSignal, this.activity.getMainExecutor(), new AuthCallback());
    }

    public final class AuthCallback extends BiometricPrompt.AuthenticationCallback {

        @Override
        public final void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);

            // An error ends the attempt by canceling the signal stored in authenticate.
            cancelSignal.cancel();
        }

        @Override
        public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);

            ((LogInCallback) callback).checkLogin();

            // checkLogin runs before the signal is canceled; callback must be a LogInCallback.
            cancelSignal.cancel();
        }

        @Override
        public final void onAuthenticationFailed() {
            // A rejected biometric only reaches the superclass; nothing here cancels the signal.
            super.onAuthenticationFailed();
        }

        @Override
        public final void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            super.onAuthenticationHelp(helpCode, helpString);
        }
    }
}
