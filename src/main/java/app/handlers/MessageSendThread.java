/*
 * Thread that immediately posts empty message 0 to a MainNotificationsHandler, starting that
 * handler's notification fetch on its own thread.
 */
package app.handlers;

import android.os.Handler;

public final class MessageSendThread extends Thread
{
    public final Handler handler;

    public MessageSendThread(final MainNotificationsHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.handler.sendEmptyMessage(0);
    }
}
