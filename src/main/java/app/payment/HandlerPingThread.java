/*
 * Background thread that waits one millisecond and then sends an empty message 0 to a
 * ProductsParseHandler, so parsing runs on that handler's looper rather than on this thread.
 */
package app.payment;

import android.os.Handler;

public final class HandlerPingThread extends Thread {

    public final Handler handler;

    public HandlerPingThread(ProductsParseHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // If the sleep is interrupted, the stack trace is printed and the message is still
            // sent.
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.handler.sendEmptyMessage(0);
    }
}
