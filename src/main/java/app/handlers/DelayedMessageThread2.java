/*
 * Sleeps half a second on its own thread, then sends an empty message with what 0 to the given
 * handler, even if the sleep was interrupted.
 */
package app.handlers;

import android.os.Handler;

public final class DelayedMessageThread2 extends Thread {
	public final Handler handler;

	@Override
	public void run() {
		try {
			Thread.sleep(500);
		} catch (Exception e) {
		}
		handler.sendEmptyMessage(0);
	}

	public DelayedMessageThread2(NotificationLoadHandler handler) {
		this.handler = handler;
	}

}
