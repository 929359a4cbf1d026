/*
 * Handles taps on a Yemen4G offer list. The chosen offer's code goes into subscriber and its
 * comma-free price into account, then that price is checked against the balance in
 * AppHelper.userToken. A price above the balance shows the wrong-balance dialog; otherwise
 * Yemen4G.checkPaymentPrice runs with the stored code. Renew and remove do nothing.
 */
package com.solmevik.phone.app.mobile_payment;

import android.content.Context;
import android.util.Log;

import com.solmevik.phone.app.R;

import app.util.AppHelper;

public final class Yemen4GActionListener implements OffersAdapter.OfferActionListener {
    public final Yemen4G payment;
    public final String code;

    /**
     * The fields are written before the balance check, so a rejected tap still leaves subscriber
     * and account set to the last chosen offer. Any exception, such as an index of -1 or a balance
     * that cannot be parsed, shows the fail dialog.
     */
    @Override
    public final void onItemClick(int itemID, int type) {
        try {
            Yemen4G p = payment;
            p.subscriber = p.items.get(itemID).code;
            // fails early when the offer has no title
            p.items.get(itemID).label.getClass();
            p.account = p.items.get(itemID).price.replace(",", "");

            double itemPrice = Double.parseDouble(p.account.replace(",", ""));
            double userBal = Double.parseDouble(AppHelper.userToken.replace(",", ""));
            if (itemPrice > userBal) {
                Context ctx = payment.context;
                AppHelper.showAccessDeniedDialog(payment.context.getResources().getString(R.string.act_wrong_balance),
                        ctx.getResources().getString(R.string.act_fail), ctx);
            } else {
                Yemen4G.checkPaymentPrice(p, code);
            }
        } catch (Exception e) {
            Log.v("CardExp", String.valueOf(e.getMessage()));
            Context context = payment.context;
            AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_fail), context.getResources().getString(R.string.act_fail), context);
        }
    }

    @Override
    public final void onRenew(int itemID, int type) {

    }

    @Override
    public final void onRemove(int itemID, int type) {

    }

    public Yemen4GActionListener(Yemen4G payment, String code) {
        this.payment = payment;
        this.code = code;
    }
}
