/*
 * Worker thread that waits one millisecond, then sends an empty message to the handler, which
 * processes it on its own looper's thread.
 */
package app.handlers2;

import android.os.Handler;

public final class DelayedMessageThread
  extends Thread
{
  public final Handler handler;

  public DelayedMessageThread(BalanceParseHandler parseHandler)
  {
    handler = parseHandler;
  }

  public final void run()
  {
      try {
          Thread.sleep(1L);
      } catch (InterruptedException e) {
          e.printStackTrace();
      }
      // Sent even when the sleep is interrupted.
      handler.sendEmptyMessage(0);
  }
}
