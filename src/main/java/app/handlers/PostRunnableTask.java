package app.handlers;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Runs on the timer thread and only posts the runnable, so the runnable itself runs on the
 * Handler's thread.
 */
public final class PostRunnableTask extends TimerTask {
    public final Handler handler;
    public final Runnable task;

    public PostRunnableTask(Handler handler, ViewPagerAdvanceRunnable task) {
        this.handler = handler;
        this.task = task;
    }

    @Override
    public void run() {
        handler.post(task);
    }
}
