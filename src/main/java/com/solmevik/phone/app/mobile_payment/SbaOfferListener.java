/*
 * Handles a tap in the SBA grouped offers list by filling BaseOfferSBA's fields from the tapped
 * item and comparing the amount with the balance in AppHelper.userToken. Only when the amount does
 * not exceed the balance does BaseOfferSBA.requestPaymentPrice run. Otherwise, or on any
 * exception, a dialog is shown and nothing is sent. Renew and remove do nothing.
 */
package com.solmevik.phone.app.mobile_payment;

import android.content.Context;
import android.util.Log;

import com.solmevik.phone.app.R;

import app.util.AppHelper;

/**
 * groupPosition selects the CategoryGroup and childPosition the item inside it. The item code becomes cardPin, and
 * its comma-free amount becomes offerAmount.
 */
public final class SbaOfferListener implements OffersAdapter.OfferActionListener {
    public final  BaseOfferSBA sba;


    public SbaOfferListener(BaseOfferSBA sba) {
        this.sba = sba;
    }

    @Override
    public void onItemClick(int childPosition, int groupPosition) {
        try {
            // cardPin is set before the label and balance checks, so a tap that is then rejected
            // still leaves this item's code in cardPin.
            sba.cardPin=(sba.offerList.get(groupPosition).items.get(childPosition).code);
            // fails when the item has no label
            sba.offerList.get(groupPosition).items.get(childPosition).label.getClass();
            sba.offerAmount=(sba.offerList.get(groupPosition).items.get(childPosition).price.replace(",", ""));
            if (Double.parseDouble(sba.offerAmount.replace(",", "")) > Double.parseDouble(AppHelper.userToken.replace(",", ""))) {
                Context context = sba.context;
                AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_wrong_balance), sba.context.getResources().getString(R.string.act_fail), context);
                return;
            }
            BaseOfferSBA.requestPaymentPrice(sba);
        } catch (Exception exception) {
            Log.v("CardExp", String.valueOf(exception.getMessage()));
            AppHelper.showAccessDeniedDialog(sba.context.getResources().getString(R.string.act_fail), sba.context.getResources().getString(R.string.act_fail), sba.context);
        }
    }

    @Override
    public void onRenew(int pos1, int pos2) {
    }

    @Override
    public void onRemove(int pos1, int pos2) {

    }
}
