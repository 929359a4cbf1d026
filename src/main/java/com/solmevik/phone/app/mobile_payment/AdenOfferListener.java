/*
 * Reacts to a tap on a flat offers list backed by AdenNet. The tapped service's code and
 * comma-free price go into AdenNet's shared fields, and the price is checked against the balance
 * held in AppHelper.userToken. Only when it fits does AdenNet.requestPriceCheck run. Any
 * exception, such as a bad index or an unparsable number, ends in a failure dialog.
 */
package com.solmevik.phone.app.mobile_payment;

import android.content.Context;
import android.util.Log;

import com.solmevik.phone.app.R;

import app.util.AppHelper;

public final class AdenOfferListener implements OffersAdapter.OfferActionListener {
    public final  AdenNet net;


    public AdenOfferListener(AdenNet net) {
        this.net = net;
    }


    @Override
    public final void onItemClick(int position, int groupPosition) {
        try {
            AdenNet aden = net;
            aden.selectedCategoryId = (aden.services.get(position).code);
            // fails when the item has no label
            aden.services.get(position).label.getClass();
            aden.amount = (aden.services.get(position).price.replace(",", ""));
            // The test is strict greater-than, and both sides lose their commas before parsing, so
            // a price of "1,500" against a balance of "1500" passes.
            if (Double.parseDouble(aden.amount.replace(",", "")) > Double.parseDouble(AppHelper.userToken.replace(",", ""))) {
                Context context = aden.context;
                AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_wrong_balance), aden.context.getResources().getString(R.string.act_fail), context);
                return;
            }
            AdenNet.requestPriceCheck(aden);
        } catch (Exception exception) {
            Log.v("CardExp", String.valueOf(exception.getMessage()));
            Context context = net.context;
            AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_fail), context.getResources().getString(R.string.act_fail), context);
        }
    }

    @Override
    public void onRenew(int pos1, int pos2) {
    }

    @Override
    public void onRemove(int pos1, int pos2) {

    }
}
