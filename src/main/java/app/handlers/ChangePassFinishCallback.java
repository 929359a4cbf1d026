/*
 * Handles the server reply to a password-change request sent from the ChangePass screen. The reply
 * is split on the app's separator string. An OK or HOLD status counts as success, and an ERROR
 * status with at least three fields is shown as a warning. On success the host screen is closed,
 * and only when the request name is GETCODE does it show a toast and open either the login or the
 * registration screen, chosen by the host's registerFlag.
 */
package app.handlers;

import android.content.Intent;
import android.widget.Toast;

import com.solmevik.phone.app.ChangePass;
import com.solmevik.phone.app.LogInActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RegisterActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.util.AppHelper;

public final class ChangePassFinishCallback implements getReqResult {
	public final ChangePass pass;

	@Override
	public void getErrorValue(String unused) {
		// No-op
	}

	@Override
	public void getValue(String response) {
		AppState.dismissProgress();
		ChangePass host = pass;
		String[] parts = response.split(host.activity
			.getResources()
			.getString(R.string.smstext_parser));
		String successMarker = parts[0].toUpperCase();
		boolean isSuccess = successMarker.equals("OK") || successMarker.equals("HOLD");
		// Any other status, or an ERROR reply with fewer than three fields, leaves the screen
		// unchanged with the progress indicator already dismissed.
		boolean isError = !isSuccess && successMarker.equals("ERROR") && parts.length > 2;
		if (isSuccess) {
			host.finish();
			if (host.requestName.equals("GETCODE")) {
				Intent nextIntent;
				if (!host.registerFlag) {
					Toast.makeText(host.activity, "تم تغيير كلمة المرور بنجاح", Toast.LENGTH_LONG).show();
					ChangePass.savePassword(host, host.newPasswordInput.getText().toString());
					AppHelper.userPhone = host.newPasswordInput.getText().toString();
					nextIntent = new Intent(host.activity, LogInActivity.class);
				} else {
					Toast.makeText(host.activity, "تم تغيير كلمة المرور بنجاح", Toast.LENGTH_LONG).show();
					nextIntent = new Intent(host.activity, RegisterActivity.class);
				}
				nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				host.activity.startActivity(nextIntent);
			}
		} else if (isError) {
			// For a reply of ERROR, code, text, the dialog message is the code followed directly
			// by the text, with nothing between them.
			String message = parts[1] + parts[2];
			String title = host.activity.getResources().getString(R.string.act_warning);
			AppHelper.showAccessDeniedDialog(message, title, host);
		}
	}

	public ChangePassFinishCallback(ChangePass pass) {
		this.pass = pass;
	}

}
