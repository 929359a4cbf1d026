package auth;

/** The biometric login prompt's side of the login screen. */
public interface AuthPrompt {

    /** Told when the user has been identified, so the saved credentials can log in. */
    interface Callback {
        void checkLogin();
    }
}
