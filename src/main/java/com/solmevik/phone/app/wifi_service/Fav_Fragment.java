package com.solmevik.phone.app.wifi_service;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.R;

import app.handlers.NcDatabaseHelper;

import java.util.ArrayList;

import app.wifi.listeners.ChannelItem;
import app.wifi.listeners.NetworkAdapter;

/**
 * View that inflates fav_frag into itself and can be declared in XML through the (Context,
 * AttributeSet) constructor.
 */
public class Fav_Fragment extends LinearLayout {

     public RecyclerView recyclerView;
     public NetworkAdapter adapter;
     public ArrayList<ChannelItem> favItems;
     public final Context context;
     public NcDatabaseHelper dataSource;
     public Cursor cursor = null;

     public static  String [] sectionTitles;

    public Fav_Fragment(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // A null root means the layout parameters declared on fav_frag's root are ignored.
        View child = LayoutInflater.from(getContext()).inflate(R.layout.fav_frag, null);
        addView(child);
    }


}
