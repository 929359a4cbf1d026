/*
 * Shows a long toast with the missing-database string, using the loader's owning activity as
 * context; the loader posts it to the main looper when TradInfo has no rows.
 */
package com.solmevik.phone.app.additional_service;

import android.widget.Toast;

import com.solmevik.phone.app.R;

public final class EmptyTradesToastRunnable implements Runnable {
    public final TradeLoaderThread loader;
    public EmptyTradesToastRunnable(TradeLoaderThread loader) {
        this.loader= loader;
    }

    @Override
    public final void run() {
        Toast.makeText(loader.owner.context,
                loader.owner.context.getResources().getString(
                        R.string.db_misseddb
                ),
                Toast.LENGTH_LONG).show();
    }
}
