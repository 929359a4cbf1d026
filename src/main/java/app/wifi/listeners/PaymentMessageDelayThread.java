/*
 * Background thread that waits one millisecond and then sends message 0 to the given handler,
 * which processes it on its own looper thread rather than on this one.
 */
package app.wifi.listeners;

import android.os.Handler;

public final class PaymentMessageDelayThread extends Thread {
    public final Handler handler;

    public PaymentMessageDelayThread(PaymentMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.handler.sendEmptyMessage(0);
    }
}
