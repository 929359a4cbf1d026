package app.galvitia.ui;

import android.os.Handler;

/**
 * Sends an empty message to the given handler after a 1ms sleep.
 */
public final class DelayedMessageThread extends Thread {

    public final Handler handler;

    /**
     * Only a UsersListParseHandler can be passed in.
     */
    public DelayedMessageThread(UsersListParseHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The message is sent even if the sleep is interrupted.
        handler.sendEmptyMessage(0);
    }
}
