/*
 * Shows the db_misseddb string as a long toast. LoadChannelsThread posts it to the main looper
 * when its query gives no cursor, since a toast needs a looper thread.
 */
package com.solmevik.phone.app.ChannelSer;

import android.widget.Toast;

import com.solmevik.phone.app.R;

public class ShowNoDataToastRunnable implements Runnable {
    private final LoadChannelsThread loadThread;
    @Override
    public void run() {
        Toast.makeText(loadThread.activity.context, loadThread.activity.context.getResources().getString(R.string.db_misseddb),Toast.LENGTH_LONG).show();
    }

    public ShowNoDataToastRunnable(final LoadChannelsThread thread) {
        loadThread = thread;
    }
}
