/*
 * Background thread that reads every TradInfo row into the owner's tradeList, then posts either a
 * list rebuild or an empty-database toast to the UI thread.
 */
package com.solmevik.phone.app.additional_service;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import dorrotix.TransferRecord;

/**
 * Loads trade data from the local database in the background and refreshes
 * the UI list on the main thread when done.
 */
public final class TradeLoaderThread extends Thread {


    @Override
    @SuppressLint("Range")

    public void run() {
        Cursor cursor = null;
        cursor = owner.database.runQuery("SELECT * FROM TradInfo ");

        if (cursor != null){
            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {

                        // The columns oid, USERID, USERNAME, MobileNo and CommercialName fill the
                        // record in that order, with an empty last field.
                        owner.tradeList.add(new TransferRecord(cursor.getString(cursor.getColumnIndex("oid")), cursor.getString(cursor.getColumnIndex("USERID")), cursor.getString(cursor.getColumnIndex("USERNAME")), cursor.getString(cursor.getColumnIndex("MobileNo")), cursor.getString(cursor.getColumnIndex("CommercialName")), ""));
                    }
                    // Posted once, after all rows are added, so the adapter is built over the
                    // complete list.
                    owner.recyclerView.post(new ListRefreshRunnable( this));

                } else {
                    new Handler(Looper.getMainLooper()).post(new EmptyTradesToastRunnable(this));

                }
            } catch (Exception e) {
                Log.v("EXP", e.getMessage());
            } finally {
                // Closes the cursor whether or not reading fails. A null cursor skips all of this
                // and shows no message.
                cursor.close();
            }
        }
    }

    public final TradeListActivity owner;
    public TradeLoaderThread(TradeListActivity owner) {
        this.owner = owner;
    }
}
