package app.handlers;

import android.os.Handler;

/**
 * Sleeps 1 ms, then sends message 0 to the MessageSplitHandler, even if interrupted.
 */
public final class DelayedEmptyThread extends Thread {
    public final Handler handler;

    public DelayedEmptyThread(MessageSplitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(0);
    }
}
