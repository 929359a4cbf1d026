/*
 * A LinearLayout that inflates fav_frag and, when getData is called, fills its RecyclerView with
 * the stored networks that are marked as favourites. Rows come from the shared NcDatabaseHelper in
 * AppState.prefs and are shown through NetworkAdapter.
 */
package com.solmevik.phone.app.wifi_service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.R;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;

import java.util.ArrayList;

import app.wifi.listeners.ChannelItem;
import app.wifi.listeners.NetworkAdapter;

public class Fav_Fragment extends LinearLayout {

     public RecyclerView recyclerView;
     public NetworkAdapter adapter;
     public ArrayList<ChannelItem> favItems;
     public final Context context;
     public NcDatabaseHelper dataSource;
     public Cursor cursor = null;

     /**
      * Static, so it is shared by every instance.
      */
     public static  String [] sectionTitles;

    public Fav_Fragment(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        View child = LayoutInflater.from(getContext()).inflate(R.layout.fav_frag, null);
        addView(child);
    }

    /**
     * Lists the stored networks whose ids are in FavorateNwTable, with the same row labels as the
     * network list (province and governorate names looked up from their keys).
     */
    @SuppressLint("Range")
    public final void getData() {
        // Must run after the constructor, since recycler_view lives in the inflated child. Each
        // call rebuilds the list and the adapter from scratch.
        dataSource = AppState.prefs;
        favItems = new ArrayList<ChannelItem>();
        recyclerView = findViewById(R.id.recycler_view);
        cursor = dataSource.runQuery("SELECT * FROM NwTable WHERE NwID IN (SELECT FavNwID FROM FavorateNwTable)");
        // A null cursor leaves the list empty, but the adapter is still attached.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The province label is looked up from NwProv alone, with an empty second key.
                String prov = dataSource.getAdministrationLabel("PROV", cursor.getString(cursor.getColumnIndex("NwProv")), "");
                // The governorate label needs both NwProv and NwGov.
                String city = dataSource.getAdministrationLabel("GOV", cursor.getString(cursor.getColumnIndex("NwProv")), cursor.getString(cursor.getColumnIndex("NwGov")));
                // The location labels get a " - " suffix, and the network id is trimmed.
                favItems.add(new ChannelItem(1, cursor.getString(cursor.getColumnIndex("NwName")), cursor.getString(cursor.getColumnIndex("NwID")).trim(), prov + " - ", city + " - ", cursor.getString(cursor.getColumnIndex("NwAdrss")), "", "2", false));
            }
            // The cursor is closed only after every row has been read.
            cursor.close();
        }
        adapter = new NetworkAdapter(context, favItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }


}
