/*
 * Maps the three actions of a grouped offers list onto BaseOfferYMB. A tap selects an item and
 * calls checkPayment with index 1. Renew calls it with index 2, but only for codes found in the
 * static offers table. Remove sets index 3 and calls removeOffer. Each action first copies the
 * item's code, comma-free price and details into BaseOfferYMB's shared fields, and any exception
 * shows a failure dialog.
 */
package com.solmevik.phone.app.mobile_payment;

import android.content.Context;
import android.util.Log;

import com.solmevik.phone.app.R;

import app.util.AppHelper;

public final class YmbOfferListener implements OffersAdapter.OfferActionListener {
    public final  BaseOfferYMB ymb;


    public YmbOfferListener(BaseOfferYMB ymb) {
        this.ymb = ymb;
    }

    @Override
    public void onItemClick(int childPosition, int groupPosition) {
        BaseOfferYMB book = ymb;
        try {
            // operToken and selectedOffer both receive the item code, offerAmount and offerCode
            // both receive the comma-free price, and offerDetails and offerTitle both receive the
            // details text.
            book.operToken =(book.offerGroups.get(groupPosition).items.get(childPosition).code);
            // fails when the item has no label
            book.offerGroups.get(groupPosition).items.get(childPosition).label.getClass();
            book.offerAmount=(book.offerGroups.get(groupPosition).items.get(childPosition).price.replace(",", ""));
            book.selectedOffer=(book.offerGroups.get(groupPosition).items.get(childPosition).code);
            book.offerCode=(book.offerGroups.get(groupPosition).items.get(childPosition).price.replace(",", ""));
            book.offerDetails=(book.offerGroups.get(groupPosition).items.get(childPosition).details.replace(",", ""));
            book.offerTitle=(book.offerGroups.get(groupPosition).items.get(childPosition).details.replace(",", ""));
            // An item with blank details falls back to its price for both texts; for example,
            // details "" and price "1,200" set offerDetails and offerTitle to "1200".
            if (book.offerDetails.trim().equals("") && book.offerTitle.trim().equals("")) {
                book.offerDetails=(book.offerGroups.get(groupPosition).items.get(childPosition).price.replace(",", ""));
                book.offerTitle=(book.offerGroups.get(groupPosition).items.get(childPosition).price.replace(",", ""));
            }
            book.offerIndex=(1);
            // operToken and offerAmount hold the same values as selectedOffer and offerCode set
            // above.
            book.checkPayment(1, book.operToken, book.offerAmount);
        } catch (Exception exception) {
            Log.v("CardExp", String.valueOf(exception.getMessage()));
            Context context = ymb.context;
            AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_fail), context.getResources().getString(R.string.act_fail), context);
        }
    }

    /**
     * Unlike a tap, renew skips the label check and sets neither offerDetails nor offerAmount;
     * only the title falls back to the price when it is blank.
     */
    @Override
    public void onRenew(int childPosition, int groupPosition) {
        BaseOfferYMB book = ymb;
        try {
            book.selectedOffer=(book.offerGroups.get(groupPosition).items.get(childPosition).code);
            book.offerCode=(book.offerGroups.get(groupPosition).items.get(childPosition).price.replace(",", ""));
            book.offerTitle=(book.offerGroups.get(groupPosition).items.get(childPosition).details.replace(",", ""));
            if (book.offerTitle.trim().equals("")) {
                book.offerTitle=(book.offerGroups.get(groupPosition).items.get(childPosition).price.replace(",", ""));
            }
            book.offerIndex=(2);
            String selectedCode = book.selectedOffer;
            // renewal is only offered for codes listed in the offers table
            boolean found = false;
            // Matches column 0 of each row ignoring case, so code "ab1" matches a row starting
            // with "AB1". With a null table or no match, nothing is sent and no message appears.
            if (BaseOfferYMB.offers != null) {
                String[][] offers = BaseOfferYMB.offers;
                int n = offers.length;
                int i = 0;
                while (i < n) {
                    String[] offerRow = offers[i];
                    if (offerRow[0].toUpperCase().equals(selectedCode.toUpperCase())) {
                        found = true;
                        break;
                    }
                    ++i;
                }
            }
            if (found) {
                book.checkPayment(book.offerIndex, book.selectedOffer, book.offerCode);
            }
        } catch (Exception exception) {
            Log.v("renewExp", String.valueOf(exception.getMessage()));
            Context context = ymb.context;
            AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_fail), context.getResources().getString(R.string.act_fail), context);
        }
    }

    /**
     * Sets offerIndex 3 and fills selectedOffer, offerCode and offerTitle before calling
     * removeOffer, with no balance check, no table lookup and no blank-title fallback.
     */
    @Override
    public void onRemove(int childPosition, int groupPosition) {
        BaseOfferYMB book = ymb;
        try {
            book.offerIndex=(3);
            book.selectedOffer=(book.offerGroups.get(groupPosition).items.get(childPosition).code);
            book.offerCode=(book.offerGroups.get(groupPosition).items.get(childPosition).price.replace(",", ""));
            book.offerTitle=(book.offerGroups.get(groupPosition).items.get(childPosition).details.replace(",", ""));
            book.removeOffer();
        } catch (Exception exception) {
            Log.v("RemoveExp", String.valueOf(exception.getMessage()));
            Context context = ymb.context;
            AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_fail), context.getResources().getString(R.string.act_fail), context);
        }
    }

}
