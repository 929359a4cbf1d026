package app.ledger;

/**
 * Told when a ledger screen must reload its list; the value is the list key ("" for all). The
 * long-click handlers call the same method as reload.
 */
public interface ResultCallback {
    void onResult(String value);

    default void reload(String value) {
        onResult(value);
    }
}
