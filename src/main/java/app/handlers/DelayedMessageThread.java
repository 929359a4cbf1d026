/*
 * Thread that sleeps 500 ms and then posts empty message 0 to a NotificationsHandler. An
 * interrupted sleep is swallowed, and the message is still sent.
 */
package app.handlers;

import android.os.Handler;

public final class DelayedMessageThread extends Thread
{
    public final Handler handler;

    public DelayedMessageThread(final NotificationsHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(500L);
        }
        catch (Exception ex) {}
        this.handler.sendEmptyMessage(0);
    }
}
