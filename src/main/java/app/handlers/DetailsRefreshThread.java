/*
 * Sends empty message 0 to the activity's updateHandler from a separate thread, so the handler's
 * own thread does the actual refresh.
 */
package app.handlers;

import com.solmevik.phone.app.OperDetailsActivity;

public final class DetailsRefreshThread extends Thread {
	public final OperDetailsActivity activity;

	@Override
	public void run() {
		activity.updateHandler.sendEmptyMessage(0);
	}

	public DetailsRefreshThread(OperDetailsActivity activity) {
		this.activity = activity;
	}

}
