package app.callbacks;

/**
 * Receives the answer of a confirmation dialog: true for the first button, false for the second.
 */
public interface ResultCallback {
    void onResult(boolean result);
}
