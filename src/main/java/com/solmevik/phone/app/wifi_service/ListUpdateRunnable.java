package com.solmevik.phone.app.wifi_service;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.wifi.listeners.NetworkAdapter;

public final class ListUpdateRunnable implements Runnable {

    public final NetworkLoaderThread loader;

    @Override
    public final void run() {
        NetworkLoaderThread thisthis = this.loader;
        thisthis.activity.adapter = new NetworkAdapter(thisthis.activity.context, thisthis.activity.networkItems);
        thisthis.activity.recyclerView.setLayoutManager(new LinearLayoutManager(thisthis.activity.context, LinearLayoutManager.VERTICAL, false));
        thisthis.activity.recyclerView.setAdapter(thisthis.activity.adapter);
    }

    public ListUpdateRunnable(NetworkLoaderThread loader) {
        this.loader = loader;
    }
}
