/*
 * Sleeps one millisecond on its own thread, then sends empty message 0 to the given
 * PaymentMessageHandler, which handles it on that handler's looper thread.
 */
package app.reports;

import android.os.Handler;

public final class DelayedMessageThread extends Thread {
    public final Handler handler;

    public DelayedMessageThread(PaymentMessageHandler handlerToSet) {
        handler = handlerToSet;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(0);
    }
}
