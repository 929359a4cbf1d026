/*
 * Runnable that shows a "data update in progress" toast for task id 0 and does nothing for any
 * other id.
 */
package app.handlers;

import android.widget.Toast;

public final class SyncStartTask implements Runnable {
    private final int taskId;

    public SyncStartTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {
        switch (taskId) {
            case 0:
                // Uses AppState.appContext, so it needs no activity.
                Toast.makeText(AppState.appContext, "تتم الان عمليه تحديث للبيانات", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
