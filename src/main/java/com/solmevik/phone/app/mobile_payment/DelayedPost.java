/*
 * Runs on the thread started by scheduleCheck: it sleeps one millisecond, then posts a
 * PhoneCheckTask to the stored handler so the check runs on that handler's thread.
 */
package com.solmevik.phone.app.mobile_payment;

import android.os.Handler;

/**
 * Task scheduled by scheduleCheck
 */
public final class DelayedPost implements Runnable {
	public final BasePayment payment;

	public DelayedPost(BasePayment payment, Handler handler, String phone, String code) {
		this.payment = payment;
		this.handler = handler;
		this.phone = phone;
		this.code = code;
	}

	public final Handler handler;
	public final String phone;
	public final String code;
	@Override public final void run() {

		try {
			Thread.sleep(1L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		handler.post(new PhoneCheckTask(this));
	}
}
