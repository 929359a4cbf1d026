/*
 * Shows a long toast with the db_misseddb message on the owning activity; OfferLoader posts it to
 * the main looper when its query yields no rows.
 */
package com.solmevik.phone.app.wifi_service;

import android.widget.Toast;

import com.solmevik.phone.app.R;

public final class EmptyResultToast implements Runnable {
    public final OfferLoader loader;

    public EmptyResultToast(OfferLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        OfferLoader l = loader;
        Toast.makeText(l.owner.host, l.owner.host.getResources().getString(R.string.db_misseddb), Toast.LENGTH_LONG).show();
    }
}
