package biometric;

import android.os.CancellationSignal;

import app.handlers.LogInCallback;

/** Shows a biometric prompt; a match is reported to callback, and cancelSignal ends the prompt. */
public interface Authenticator {
    void authenticate(CancellationSignal cancelSignal, LogInCallback callback);
}
