/*
 * Runs on the worker thread that BaseNetPay.sendSmsInBackground starts. It sleeps one millisecond,
 * then posts a BalanceQueryTask to the handler so the query runs on the handler's thread. An
 * interrupted sleep is only logged, and the task is still posted.
 */
package com.solmevik.phone.app.mobile_payment;

import android.os.Handler;

public final class DelayedPostTask implements Runnable {
    public final BaseNetPay owner;
    public final Handler handler;

    public DelayedPostTask(BaseNetPay owner, Handler handle) {
        this.owner = owner;
        this.handler = handle;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1L);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }

        BaseNetPay.BalanceQueryTask task = new BaseNetPay.BalanceQueryTask(DelayedPostTask.this);
        handler.post(task);
    }
}
