/*
 * Sleeps one millisecond on its own thread, then posts an OperationQueryRunnable to the given
 * Handler so the query runs on that Handler's thread. An interrupted sleep is only logged, and the
 * post still happens.
 */
package com.solmevik.phone.app;

import android.os.Handler;

public final class OperationQueryScheduler implements Runnable {
   public final OperationAppActivity activity;
   public final Handler handler;

   public OperationQueryScheduler(OperationAppActivity activity, Handler handler) {
    this.activity = activity;
    this.handler = handler;
   }

   @Override
   public void run() {
    try {
     Thread.sleep(1L);
    } catch (InterruptedException e) {
     e.printStackTrace();
    }

    this.handler.post(new OperationQueryRunnable(this));
   }
}
