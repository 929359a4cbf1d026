/*
 * Builds a GroupAdapter from the owner's offerGroups on the UI thread after OffersLoaderThread has
 * filled them. It then gives offersList a vertical LinearLayoutManager and swaps in that adapter.
 */
package com.solmevik.phone.app.mobile_payment;

import android.app.Activity;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.payment.listeners.GroupAdapter;

/**
 * Installs the finished adapter on the offers list; posted to the UI thread.
 */
final class AdapterUpdater implements Runnable {

    private final OffersLoaderThread loader;

    AdapterUpdater(OffersLoaderThread loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            loader.owner.offersAdapter = new GroupAdapter
                    ((Activity) loader.owner.context, loader.owner.offerGroups);
            loader.owner.offersList.setLayoutManager(new LinearLayoutManager(loader.owner.context, LinearLayoutManager.VERTICAL, false));
            // Emptying the recycled view pool keeps view holders made for the previous adapter
            // from being reused for the new groups.
            loader.owner.offersList.getRecycledViewPool().clear();
            loader.owner.offersList.setAdapter(loader.owner.offersAdapter);
        } catch (Exception ex) {
            // A failure is only logged under the RecycleExp tag, and any steps already done stay
            // in place.
            Log.v("RecycleExp", ex.getMessage());
        }
    }
}
