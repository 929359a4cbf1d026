package app.handlers;

import android.os.Handler;

/**
 * Sleeps 1 ms off the caller's thread, then sends message 0. An interrupt is logged and the
 * message is still sent.
 */
public final class OperationPollDelayThread extends Thread {
    public final Handler handler;

    public OperationPollDelayThread(OperationPollHandler handler) {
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
