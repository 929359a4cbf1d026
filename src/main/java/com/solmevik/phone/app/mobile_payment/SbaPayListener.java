/*
 * Handles a tap on a flat BasePaySBA item list. The item's code, comma-free price and details fill
 * serviceCode, amountText and selectedId, and the price is compared with the balance in
 * AppHelper.userToken. If it fits, BasePaySBA.payWithBalance is called directly with the static
 * transId. Failures log the exception and show the failure text as both the dialog title and the
 * message.
 */
package com.solmevik.phone.app.mobile_payment;

import android.content.Context;
import android.util.Log;

import com.solmevik.phone.app.R;

import app.util.AppHelper;

public final class SbaPayListener implements OffersAdapter.OfferActionListener {
    public final  BasePaySBA sba;


    public SbaPayListener(BasePaySBA sba) {
        this.sba = sba;
    }

    @Override
    public void onItemClick(int pos1, int pos2) {
        BasePaySBA book = sba;
        try {
            // fails when the item has no label
            book.items.get(pos1).label.getClass();
            // This parse throws on a non-numeric price before any field is written, so a bad item
            // leaves the previous selection intact.
            Double.parseDouble(book.items.get(pos1).price.replace(",", ""));
            book.serviceCode=(book.items.get(pos1).code);
            book.amountText=(book.items.get(pos1).price.replace(",", ""));
            book.selectedId=(book.items.get(pos1).details);
            if (Double.parseDouble(book.amountText.replace(",", "")) > Double.parseDouble(AppHelper.userToken.replace(",", ""))) {
                Context context = book.context;
                AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_wrong_balance), book.context.getResources().getString(R.string.act_fail), context);
                return;
            }
            BasePaySBA.payWithBalance(book, BasePaySBA.transId);
        } catch (Exception exception) {
            Log.v("CardExp", "pay item failed", exception);
            String fail = book.context.getResources().getString(R.string.act_fail);
            AppHelper.showAccessDeniedDialog(fail, fail, book.context);
        }
    }

    @Override
    public void onRenew(int pos1, int pos2) {
    }

    @Override
    public void onRemove(int pos1, int pos2) {

    }
}
