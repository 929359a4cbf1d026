package com.solmevik.phone.app.AccountsService;

import app.ledger.MoreInfoListener;

/**
 * Keeps the creating screen for moreInfoDialog results; adds no behaviour.
 */
public final class NewAccountOperActivity$ParentCallback implements MoreInfoListener {

	public final NewAccountOperActivity parent;

	public NewAccountOperActivity$ParentCallback(NewAccountOperActivity obj) {
		parent = obj;
	}
}
