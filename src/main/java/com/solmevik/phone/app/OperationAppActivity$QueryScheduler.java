package com.solmevik.phone.app;

import android.os.Handler;

public final class OperationAppActivity$QueryScheduler implements Runnable {
   public final OperationAppActivity activity;
   public final Handler handler;

   public OperationAppActivity$QueryScheduler(OperationAppActivity activity, Handler handler) {
    this.activity = activity;
    this.handler = handler;
   }

   @Override
   public void run() {
    try {
     // This is a short pause on the worker thread before the query is posted to the handler's
     // thread. An interrupt is only logged, and the post still happens.
     Thread.sleep(1L);
    } catch (InterruptedException e) {
     e.printStackTrace();
    }

    OperationAppActivity$QueryScheduler$OperationQueryRunnable queryRunnable = new OperationAppActivity$QueryScheduler$OperationQueryRunnable(this);
    this.handler.post(queryRunnable);
   }
}
