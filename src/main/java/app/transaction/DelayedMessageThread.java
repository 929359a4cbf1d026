/*
 * Waits one millisecond on a background thread, then sends message 0 to the TradeSearchHandler,
 * which parses the trade rows on the thread it was created on.
 */
package app.transaction;

import android.os.Handler;

public final class DelayedMessageThread extends Thread {
    public final Handler resultHandler;

    public DelayedMessageThread(TradeSearchHandler handler) {
        resultHandler = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        resultHandler.sendEmptyMessage(0);
    }
}
