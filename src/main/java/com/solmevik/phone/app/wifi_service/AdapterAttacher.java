/*
 * Binds the loaded offers to the activity's RecyclerView. OfferLoader posts it to that view after
 * it has filled owner.offers, so the adapter wraps the complete list.
 */
package com.solmevik.phone.app.wifi_service;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.solmevik.phone.app.mobile_payment.OffersAdapter;

public final class AdapterAttacher implements Runnable {
    public final OfferLoader loader;

    public AdapterAttacher(OfferLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        YemenWiFiActivity outer = loader.owner;
        try {
            // اصنع الـ Adapter وربطه
            outer.offerAdapter = new OffersAdapter(outer.offers, 0,0);
            // false means items are not laid out in reverse.
            outer.recyclerView.setLayoutManager(new LinearLayoutManager(outer.host, LinearLayoutManager.VERTICAL, false));
            outer.recyclerView.setAdapter(outer.offerAdapter);
        } catch (Exception ex) {
            // Any failure while building or binding the adapter is only logged and is not
            // rethrown.
            Log.v("RecycleExp", ex.getMessage());
        }
    }
}
