package app.ledger;

/**
 * Told by moreInfoDialog that the new account was saved, with the currency OID and the new
 * account's GUID.
 */
public interface MoreInfoListener {
    void onAccountSaved(boolean saved, String currencyOid, String accountGuid);
}
