/*
 * Handles the reply to a status request from the main screen. If the first separator field equals
 * the success resource string or HOLD, the application restarts. Otherwise a failure dialog shows
 * "(code): text" built from fields two and three, or the whole reply when it has fewer than three
 * fields.
 */
package app.handlers;

import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.util.AppHelper;

public final class StatusResultCallback implements getReqResult {
	public final MainActivity activity;

	@Override
	public void getErrorValue(String unused) {
		// No-op
	}

	@Override
	public void getValue(String response) {
		AppState.dismissProgress();
		String[] parts = response.split(MainActivity.instance.getResources().getString(R.string.smstext_parser));
		String successKeyword = MainActivity.instance.getResources().getString(R.string.act_status_success);
		// Only parts[0] is upper-cased, so the success resource string must itself be upper case
		// to match.
		boolean isSuccess = parts[0].toUpperCase().equals(successKeyword) || parts[0].toUpperCase().equals("HOLD");
		if (isSuccess) {
			AppHelper.restartApplication(MainActivity.instance, true);
			return;
		}
		String errorMessage = parts.length >= 3 ? "(" + parts[1] + "): " + parts[2] : response;
		String title = MainActivity.instance.getResources().getString(R.string.act_fail);
		AppHelper.showAccessDeniedDialog(errorMessage, title, activity);
		AppState.dismissProgress();
	};

	public StatusResultCallback(MainActivity activity) {
		this.activity = activity;
	}
}
