/*
 * Forwards a tap on an offer's remove button to the adapter's static listener as onRemove, passing
 * the row's current position and the adapter's offer type.
 */
package com.solmevik.phone.app.mobile_payment;

import android.view.View;

public final class RemoveClickListener implements View.OnClickListener {
    public final OffersAdapter adapter;
    public final OffersAdapter.OffersViewHolder holder;

    @Override
    public final void onClick(View v) {
        adapter.listener.onRemove(holder.getAdapterPosition(), adapter.offerType);
    }

    public RemoveClickListener(OffersAdapter adapter, OffersAdapter.OffersViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}
