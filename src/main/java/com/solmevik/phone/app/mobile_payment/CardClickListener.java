/*
 * Forwards a tap on an offer card to the adapter's static listener as onItemClick, passing the row
 * position read at tap time and the adapter's offer type.
 */
package com.solmevik.phone.app.mobile_payment;

import android.view.View;

public final class CardClickListener implements View.OnClickListener {

    public final OffersAdapter adapter;
    public final OffersAdapter.OffersViewHolder holder;

    @Override
    public final void onClick(View v) {
        adapter.listener.onItemClick(holder.getAdapterPosition(), adapter.offerType);
    }

    public CardClickListener(OffersAdapter adapter, OffersAdapter.OffersViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}
