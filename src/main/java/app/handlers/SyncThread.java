/*
 * Background thread that runs one SyncManager pass. It posts SyncStartTask(0) to the UI thread,
 * clears changedParams and calls startSync with the showDialog flag, then posts SyncDoneTask. A
 * non-null context must be an Activity, because it is cast for runOnUiThread. With a null context
 * the UI posts are skipped and only the sync runs.
 */
package app.handlers;

import android.app.Activity;
import android.content.Context;

public final class SyncThread extends Thread {
    public final Context context;
    public final Boolean showDialog;

    public SyncThread(Context context, Boolean bool) {
        super();
        this.context = context;
        this.showDialog = bool;
    }

    @Override
    public final void run() {
        Context context = this.context;
        try {
            if (context != null) {
                ((Activity) context).runOnUiThread(new SyncStartTask(0));
            }
            SyncManager syncManager = new SyncManager(context);
            boolean showDialog = this.showDialog;
            try {
                syncManager.changedParams = null;
                syncManager.startSync(showDialog);
            } catch (Exception unused) {
            }
            // Reached even when startSync throws, because the inner catch ends there, so the done
            // task is still posted.
            if (context != null) {
                ((Activity) context).runOnUiThread(new SyncDoneTask());
            }
        } catch (Exception unused) {
        }
    }
}
