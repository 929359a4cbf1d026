/*
 * Thread that sleeps 1 ms and then sends empty message 0 to a ResultParserHandler, even if the
 * sleep is interrupted.
 */
package app.handlers;

import android.os.Handler;

public final class DelayedPingThread extends Thread {
    public final Handler handler;

    public DelayedPingThread(ResultParserHandler handler) {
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
