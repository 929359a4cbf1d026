/*
 * Background thread that waits one millisecond and then sends an empty message with what 0 to the
 * given handler, which PaymentCallback supplies as a WiFiMessageHandler.
 */
package app.wifi.listeners;

import android.os.Handler;

public final class DelayedMessageThread extends Thread {
    public final Handler handler;

    @Override
        public final
    void run() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            // An interrupt only prints the trace; the message is still sent.
            e.printStackTrace();
        }
        this.handler.sendEmptyMessage(0);
    }

    public DelayedMessageThread(WiFiMessageHandler handlerRef) {
        this.handler = handlerRef;
    }

}
