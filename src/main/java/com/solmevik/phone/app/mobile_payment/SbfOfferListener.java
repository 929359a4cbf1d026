package com.solmevik.phone.app.mobile_payment;

import android.content.Context;
import android.util.Log;

import com.solmevik.phone.app.R;

import app.util.AppHelper;

/**
 * groupPosition selects the group and childPosition the item. The code goes to offerCode, and the amount without
 * commas goes to accountId, which is then checked against the balance.
 */
public final class SbfOfferListener implements OffersAdapter.OfferActionListener {
    public final  BaseOfferSBF sbf;


    public SbfOfferListener(BaseOfferSBF sbf) {
        this.sbf = sbf;
    }

    @Override
    public void onItemClick(int childPosition, int groupPosition) {
        try {
            sbf.offerCode = (sbf.offerList.get(groupPosition).items.get(childPosition).code);
            // fails when the item has no label
            sbf.offerList.get(groupPosition).items.get(childPosition).label.getClass();
            sbf.accountId = (sbf.offerList.get(groupPosition).items.get(childPosition).price.replace(",", ""));
            // An amount above the balance stops with a denial. Otherwise sendCheckPayment runs.
            if (Double.parseDouble(sbf.accountId.replace(",", "")) > Double.parseDouble(AppHelper.userToken.replace(",", ""))) {
                Context context = sbf.context;
                AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_wrong_balance), sbf.context.getResources().getString(R.string.act_fail), context);
                return;
            }
            BaseOfferSBF.sendCheckPayment(sbf);
        } catch (Exception exception) {
            AppHelper.showAccessDeniedDialog(sbf.context.getResources().getString(R.string.act_fail), sbf.context.getResources().getString(R.string.act_fail), sbf.context);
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
