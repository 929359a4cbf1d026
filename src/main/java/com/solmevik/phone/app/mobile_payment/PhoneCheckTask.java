/*
 * Runs on the handler's thread after DelayedPost. It validates BasePayment.phone, picks an
 * operator query code from the number's prefix, builds the request string and calls queryBalance
 * with the phone and code carried by DelayedPost. busy is set true before the query, so later
 * scheduleCheck calls return early.
 */
package com.solmevik.phone.app.mobile_payment;

import android.content.Context;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.web.Crypto;

import aavax.xml.stream.ScreenText;

import app.handlers.AppState;
import app.util.AppHelper;

/**
 * Validates the entered number and starts the balance query on the main thread.
 */
public final class PhoneCheckTask implements Runnable {
	public final DelayedPost owner;

	public PhoneCheckTask(DelayedPost owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		BasePayment p = owner.payment;
		BasePayment outer = owner.payment;

		boolean data;

		String phone = p.phone;

		// accepted: 9 digits except the placeholder numbers, or 10 digits starting with 97
		if (!phone.isEmpty() && !phone.trim().equals("") && (phone.length() != 9
				? phone.length() == 10 && phone.startsWith("97")
				: !phone.equals("777777777") && !phone.equals("733333333") && !phone.equals("711111111")
				&& !phone.equals("700000000"))) {
			data = true;
		} else {
			Context context = p.context;
			ScreenText.showMessage(p.context, R.string.act_warning,
					context.getResources().getString(R.string.act_wrong_phone), context);
			data = false;
		}

		if (data) {
			try {
				String options = "0";
				outer.busy = true;

				phone = outer.phone;
				String separator = outer.context.getResources().getString(R.string.smstext_parser);

				outer.priceView.setText("0");
				outer.dueView.setText("0");
				outer.queryStatus = "0";

				// operator query code by number prefix
				if (phone.startsWith("77") ||
						phone.startsWith("97") ||
						phone.startsWith(AppState.getDefaultNumber())) {
					options = "005";
				} else if (phone.startsWith("73") || phone.startsWith("26") || phone.startsWith("93")) {
					options = "006";
				} else if (phone.startsWith("71") || phone.startsWith("91")) {
					options = "027";
				} else if (phone.startsWith("70") || phone.startsWith("90")) {
					options = "00";
				}

				// A prefix outside the four groups leaves options as '0', so no query is sent and
				// the buttons are simply re-enabled.
				if (!options.equals("0")) {
					// The request joins user phone, current time, number, query code, '0' and
					// device info with the parser string.
					String reqIntent = AppHelper.userPhone +
							separator +
							System.currentTimeMillis() +
							separator +
							phone +
							separator +
							options +
							separator
							+ "0"
							+ separator
							+ Crypto.getDeviceInfo(outer.context);

					AppState.showProgress(outer.context); // show progress dialog
					// queryBalance receives the phone and code captured by DelayedPost, but reads
					// the current phone field when it parses the reply.
					outer.queryBalance(owner.phone, owner.code, reqIntent);

				} else
					outer.setButtonsEnabled(true);

			} catch (Exception e) {
				AppHelper.showAccessDeniedDialog(outer.context.getResources().getString(R.string.act_sendsmsfail),
						outer.context.getResources().getString(R.string.act_fail),
						outer.context);
				e.printStackTrace();
			}
		}
	}
}
