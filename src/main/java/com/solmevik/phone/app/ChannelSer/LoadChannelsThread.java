/*
 * Reads every row of the local ChannelTable on a background thread and appends one TransferRecord
 * per row to the activity's channels list. Province and governorate labels are looked up through
 * the activity's dbHelper. When rows were added, PostAdapterRunnable builds the adapter on the
 * main thread. When the query returns no cursor, ShowNoDataToastRunnable shows a message on the
 * main thread. An empty table shows nothing.
 */
package com.solmevik.phone.app.ChannelSer;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import dorrotix.TransferRecord;

public class LoadChannelsThread extends Thread{
    final GetChannelsActivity activity ;

    public LoadChannelsThread(GetChannelsActivity owner){
        activity = owner ;
    }
    @Override
    public final void run() {
        Cursor tableCursor = activity.dbHelper.runQuery("SELECT * FROM ChannelTable ");
        try {
            if (tableCursor != null){
                if (tableCursor.getCount() > 0) {
                    String provName , govName ;
                    while (tableCursor.moveToNext()) {
                        provName = activity.dbHelper.getAdministrationLabel("PROV",tableCursor.getString(tableCursor.getColumnIndex("ChProv")),"");
                        govName = activity.dbHelper.getAdministrationLabel("GOV",tableCursor.getString(tableCursor.getColumnIndex("ChProv")),tableCursor.getString(tableCursor.getColumnIndex("ChGov")));
                        // The id is trimmed, so "12 " is stored as "12". Here the province label
                        // comes before the governorate label.
                        activity.channels.add(new TransferRecord(
                                tableCursor.getString(tableCursor.getColumnIndex("ChID")).trim(),
                                tableCursor.getString(tableCursor.getColumnIndex("ChName")),
                                tableCursor.getString(tableCursor.getColumnIndex("ChAdrss")),
                                provName + " - ",
                                govName+" - ",
                                0));
                    }
                    activity.recyclerView.post(new PostAdapterRunnable(this));  // изменение представления

                }
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new ShowNoDataToastRunnable (this));
            }

        }
        catch (Exception ee){
            Log.v("EXP",ee.getMessage());
        }
        finally {
            if (tableCursor != null) {
                // The cursor is closed in every case, including after an exception.
                tableCursor.close();
            }
        }
    }

}
