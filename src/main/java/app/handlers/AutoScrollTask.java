/*
 * A TimerTask that, on each timer tick, posts the ViewPagerAutoScroll runnable to the given
 * Handler, so the paging runs on that handler's thread.
 */
package app.handlers;

import android.os.Handler;

import java.util.TimerTask;

public final class AutoScrollTask extends TimerTask {
    public final Handler handler;
    public final Runnable task;

    public AutoScrollTask(Handler handler, ViewPagerAutoScroll viewPagerAutoScroll) {
        this.handler = handler;
        this.task = viewPagerAutoScroll;
    }

    @Override
    public void run() {
        handler.post(task);
    }
}
