/*
 * Handles a tap in MTN's grouped offers list: groupPosition picks a CategoryGroup in offerList and
 * childPosition picks the item inside it. The comma-free price goes into offerAmount and is
 * compared with the balance in AppHelper.userToken. Only if it fits does the item code go into
 * cardPin and BaseOfferMTN.requestPaymentPrice run. Renew and remove do nothing.
 */
package com.solmevik.phone.app.mobile_payment;

import android.content.Context;
import android.util.Log;

import com.solmevik.phone.app.R;

import app.payment.listeners.CategoryGroup;
import app.util.AppHelper;

public final class MtnOfferListener implements OffersAdapter.OfferActionListener {
    public final  BaseOfferMTN mtn;


    public MtnOfferListener(BaseOfferMTN mtn) {
        this.mtn = mtn;
    }

    @Override
    public void onItemClick(int childPosition, int groupPosition) {
        BaseOfferMTN book = mtn;
        try {
            // fails when the item has no label
            ((CategoryGroup) book.offerList.get(groupPosition)).items.get(childPosition).label.getClass();
            book.offerAmount=(((CategoryGroup) book.offerList.get(groupPosition)).items.get(childPosition).price.replace(",", ""));
            if (Double.parseDouble(book.offerAmount.replace(",", "")) > Double.parseDouble(AppHelper.userToken.replace(",", ""))) {
                Context context = book.context;
                AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_wrong_balance), book.context.getResources().getString(R.string.act_fail), context);
                return;
            }
            // cardPin is written only after the balance check passes, so a rejected tap leaves the
            // previous cardPin in place while offerAmount already holds the new price.
            book.cardPin =(((CategoryGroup) book.offerList.get(groupPosition)).items.get(childPosition).code);
            BaseOfferMTN.requestPaymentPrice(book);
        } catch (Exception exception) {
            Log.v("CardExp", String.valueOf(exception.getMessage()));
            Context context = book.context;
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
