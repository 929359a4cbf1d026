package app.handlers;

/**
 * The transfer that TransferActivity hands back to the screen that opened it (mgr_UsersActivity's
 * TransferListener implements it).
 */
public interface TransferState {
}
