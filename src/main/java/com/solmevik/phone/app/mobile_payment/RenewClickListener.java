/*
 * Forwards a tap on an offer's renew button to the adapter's static listener as onRenew, passing
 * the row's current position and the adapter's offer type.
 */
package com.solmevik.phone.app.mobile_payment;

import android.view.View;

public final class RenewClickListener implements View.OnClickListener {
    public final OffersAdapter adapter;
    public final OffersAdapter.OffersViewHolder holder;

    @Override
    public final void onClick(View v) {
        adapter.listener.onRenew(holder.getAdapterPosition(), adapter.offerType);
    }

    public RenewClickListener(OffersAdapter adapter, OffersAdapter.OffersViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}
