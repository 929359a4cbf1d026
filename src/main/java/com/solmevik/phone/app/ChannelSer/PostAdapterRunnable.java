/*
 * Runs on the main thread after LoadChannelsThread has filled channels. It creates the
 * OperationsAdapter over that list and attaches it to the recycler view with a vertical layout
 * manager, as the activity's handler does.
 */
package com.solmevik.phone.app.ChannelSer;

import androidx.recyclerview.widget.LinearLayoutManager;

import dorrotix.OperationsAdapter;

public class PostAdapterRunnable implements Runnable {
    private final LoadChannelsThread loadThread;


    // изменение датасета
    @Override
    public void run() {
        loadThread.activity.adapter = new OperationsAdapter(loadThread.activity.channels,10,loadThread.activity.context);
        loadThread.activity.recyclerView.setLayoutManager(new LinearLayoutManager(loadThread.activity.context, LinearLayoutManager.VERTICAL, false));
        loadThread.activity.recyclerView.setAdapter(loadThread.activity.adapter);
    }
    // конструкторы

    public PostAdapterRunnable(final LoadChannelsThread thread) {
        loadThread = thread;
    }
}
