/*
 * Builds a new adapter over the activity's tradeList and attaches it with a linear layout. The
 * loader posts it through the RecyclerView so that it runs on the UI thread.
 */
package com.solmevik.phone.app.additional_service;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;

import dorrotix.OperationsAdapter;

public final  class ListRefreshRunnable  implements Runnable {
    public final TradeLoaderThread loader;

    public ListRefreshRunnable(TradeLoaderThread loader) {
        this.loader= loader;
    }

    @Override
    public final void run() {
        try {
            loader.owner.adapter = new OperationsAdapter(
                    loader.owner.tradeList,
                    4,
                    loader.owner.context
            );
            loader.owner.recyclerView.setLayoutManager(new LinearLayoutManager(loader.owner.context));
            loader.owner.recyclerView.setAdapter(loader.owner.adapter);
        } catch (Exception e) {
            // Any failure while building or attaching the adapter is only logged, so the list
            // keeps whatever it showed before.
            Log.v("RecycleExp", e.getMessage());
        }
    }
}
