/*
 * Handles taps on an offer list for a BasePayment. A tap copies the chosen offer's code and prices
 * into the payment, then compares the price with the user's balance held in AppHelper.userToken.
 * If the price is higher, a wrong-balance dialog shows; otherwise the payment goes to
 * BasePayment.checkPaymentPrice with the stored code and label. Renew and remove taps do nothing
 * here.
 */
package com.solmevik.phone.app.mobile_payment;

import android.content.Context;
import android.util.Log;

import com.solmevik.phone.app.R;

import app.util.AppHelper;

public final class BasePaymentActionListener implements OffersAdapter.OfferActionListener {
    public final BasePayment payment;
    public final String code;
    public final String label;

    /**
     * Price and balance are compared with commas removed. For example, price "1,500" becomes
     * amount "1500"; with a balance of "1,200", 1500 > 1200, so the wrong-balance dialog shows. An
     * equal balance passes.
     */
    @Override
    public final void onItemClick(int itemID, int type) {
        try {
            BasePayment p = payment;
            p.serviceCode = p.items.get(itemID).code;
            // fails early when the offer has no title
            p.items.get(itemID).label.getClass();
            p.amount = p.items.get(itemID).price.replace(",", "");
            p.altAmount = p.items.get(itemID).altPrice;
            // An empty altPrice falls back to the comma-free price, so altAmount is filled by the
            // time the balance check runs.
            if (p.altAmount.equals("")) {
                p.altAmount = p.items.get(itemID).price.replace(",", "");
            }

            double itemPrice = Double.parseDouble(p.amount.replace(",", ""));
            double userBal = Double.parseDouble(AppHelper.userToken.replace(",", ""));
            if (itemPrice > userBal) {
                Context ctx = payment.context;
                AppHelper.showAccessDeniedDialog(payment.context.getResources().getString(R.string.act_wrong_balance),
                        ctx.getResources().getString(R.string.act_fail), ctx);
            } else {
                BasePayment.checkPaymentPrice(p, BasePayment.cachedText, code, label);
            }
        } catch (Exception e) {
            // A bad index, a null field or an unparsable number ends the tap with a fail notice.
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

    public BasePaymentActionListener(BasePayment payment, String code, String label) {
        this.payment = payment;
        this.code = code;
        this.label = label;
    }
}
