package app.handlers;

/**
 * Posted to the UI thread once SyncThread has started the sync; closes a progress dialog that is
 * still showing.
 */
public final class SyncDoneTask implements Runnable {
    @Override
    public void run() {
        AppState.dismissProgress();
    }
}
