package com.solmevik.phone.app.additional_service;

/**
 * The pay screen that TradeListActivity fills when a trader is picked. PurchasesPayActivity
 * installs a new one in TradeListActivity.purchaseTarget each time it is created.
 */
public final class PurchasesPayTarget {
    public final PurchasesPayActivity payActivity;

    public PurchasesPayTarget(PurchasesPayActivity payActivity) {
        this.payActivity = payActivity;
    }
}
