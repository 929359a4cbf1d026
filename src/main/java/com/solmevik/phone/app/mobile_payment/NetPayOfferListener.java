/*
 * For BaseNetPay, a tap on offer pos1 only copies its price, with commas removed, into
 * amountInput; no balance check or request follows, and errors are only logged.
 */
package com.solmevik.phone.app.mobile_payment;

import android.util.Log;

public final class NetPayOfferListener implements OffersAdapter.OfferActionListener {
    public final  BaseNetPay pay;


    public NetPayOfferListener(BaseNetPay pay) {
        this.pay = pay;
    }

    @Override
    public void onItemClick(int pos1, int pos2) {
        try {
            pay.amountInput.setText((pay.items.get(pos1).price.replace(",", "")));
        } catch (Exception exception) {
            Log.v("CardExp", exception.getMessage());
        }
    }

    @Override
    public void onRenew(int pos1, int pos2) {
    }

    @Override
    public void onRemove(int pos1, int pos2) {

    }
}
