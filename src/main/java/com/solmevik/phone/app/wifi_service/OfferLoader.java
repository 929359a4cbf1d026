/*
 * Runs the offer query on its own thread, copies each row into the activity's offers list, then
 * hands control back to the main thread. AdapterAttacher binds the filled list, and
 * EmptyResultToast reports a null or empty cursor. The activity creates one loader per transaction
 * type through loadOffers and starts it there.
 */
package com.solmevik.phone.app.wifi_service;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.handlers.NcDatabaseHelper;

import app.payment.listeners.OfferItem;

public final class OfferLoader extends Thread {
    public final YemenWiFiActivity owner;
    public final NcDatabaseHelper dbHelper;
    public final String sql;

    public OfferLoader(YemenWiFiActivity activity, NcDatabaseHelper dbHelper, String sql) {
        owner = activity;
        this.dbHelper = dbHelper;
        this.sql = sql;
    }

    /**
     * Suppresses the lint warning that getColumnIndex may return -1 for a missing column.
     */
    @SuppressLint("Range")
    @Override
    public void run() {
        Cursor cursor = dbHelper.runQuery(sql);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Each row supplies CategoryOID, ItemLabel, CategoryPrice, Description and
                        // CategoryDetails, in that order, along with a fixed 0, two empty strings
                        // and true.
                        owner.offers.add(new OfferItem(0,
                                String.valueOf(cursor.getString(cursor.getColumnIndex("CategoryOID"))),
                                cursor.getString(cursor.getColumnIndex("ItemLabel")),
                                cursor.getString(cursor.getColumnIndex("CategoryPrice")),
                                cursor.getString(cursor.getColumnIndex("Description")),
                                "",
                                "",
                                cursor.getString(cursor.getColumnIndex("CategoryDetails")),
                                true));
                    }
                    // This is posted once, after the loop, so the adapter is attached only when
                    // every row is in the list.
                    owner.recyclerView.post(new AdapterAttacher(this));
                }
            }
            else {
                new Handler(Looper.getMainLooper()).post(new EmptyResultToast(this));
            }
        } catch (Exception e) {
            Log.v("cccccc", e.getMessage());
        } finally {
            // The cursor is closed in finally, so it is released after rows, an empty result or an
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
