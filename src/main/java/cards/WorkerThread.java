package cards;

import android.os.Handler;

import app.wifi.listeners.CategoryMessageHandler;

/**
 * Wakes the category handler from a worker thread: after sleeping 1 ms it sends message 0, and
 * the handler parses the rows on its own thread. An interruption is only logged.
 */
public final class WorkerThread extends Thread {
    public final Handler handler;

    public WorkerThread(CategoryMessageHandler handler) {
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
