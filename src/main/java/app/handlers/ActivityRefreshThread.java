/*
 * Thread whose run posts one empty message, code 0, to the activity's messageHandler, so the
 * follow-up work runs on that handler's thread.
 */
package app.handlers;

import com.solmevik.phone.app.NotificationActivity;

public final class ActivityRefreshThread extends Thread
{
    public final NotificationActivity activity;

    @Override
    public final void run() {
        this.activity.messageHandler.sendEmptyMessage(0);
    }

    public ActivityRefreshThread(final NotificationActivity activity) {
        this.activity = activity;
    }
}
