package com.solmevik.phone.app.AccountsService;

import app.ledger.MoreInfoListener;

/**
 * Keeps the creating screen for moreInfoDialog results: once the new account is saved, the entry
 * typed on that screen is recorded against it.
 */
public final class NewAccountSavedCallback implements MoreInfoListener {

	public final NewAccountOperActivity parent;

	public NewAccountSavedCallback(NewAccountOperActivity activity) {
		parent = activity;
	}

	@Override
	public void onAccountSaved(boolean saved, String currencyOid, String accountGuid) {
		parent.saveTransaction(currencyOid, accountGuid);
	}
}
