package app.ledger;

/**
 * Told when a ledger screen must reload its list; the value is the list key ("" for all).
 */
public interface ResultCallback {
    void onResult(String value);
}
