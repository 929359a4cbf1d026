/*
 * Handles the reply to a ChangePass request that ClickHandler2 sends for GETREGCODE. The reply is
 * split on the app separator: OK or HOLD counts as success, and ERROR with at least three fields
 * shows a warning dialog built from the second and third fields. Success leaves the host screen
 * open and picks the next screen by request name. GETCODE goes to login or registration according
 * to registerFlag, GETREGCODE goes to login, and any other name does nothing.
 */
package app.handlers;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.solmevik.phone.app.ChangePass;
import com.solmevik.phone.app.LogInActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RegisterActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.util.AppHelper;

public final class ChangePassResultCallback implements getReqResult {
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
		// Statuses other than OK, HOLD or a full ERROR reply fall through both branches, so
		// nothing is shown.
		boolean isError = !isSuccess && successMarker.equals("ERROR") && parts.length > 2;
		if (isSuccess) {
			try {
				Intent nextIntent;
				if (host.requestName.equals("GETCODE")) {
					if (!host.registerFlag) {
						Toast.makeText(host.activity, "تم تغيير كلمة المرور بنجاح", Toast.LENGTH_LONG).show();
						ChangePass.savePassword(host, host.newPasswordInput.getText().toString());
						AppHelper.userPhone = host.newPasswordInput.getText().toString();
						nextIntent = new Intent(host.activity, LogInActivity.class);
						nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					} else {
						Toast.makeText(host.activity, "تم تغيير كلمة المرور بنجاح", Toast.LENGTH_LONG).show();
						nextIntent = new Intent(host.activity, RegisterActivity.class);
						nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
				} else {
					// Returning here skips startActivity, since nextIntent is assigned only for
					// GETCODE and GETREGCODE.
					if (!host.requestName.equals("GETREGCODE"))
						return;
					Toast.makeText(host.activity, "تمت العملية بنجاح", Toast.LENGTH_LONG).show();
					nextIntent = new Intent(host.activity, LogInActivity.class);
					nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				host.activity.startActivity(nextIntent);
			} catch (Exception ex) {
				Log.v("ChangePassEx", ex.getMessage());
			}
		} else if (isError) {
			AppState.dismissProgress();
			String message = parts[1] + parts[2];
			String title = host.activity.getResources().getString(R.string.act_warning);
			AppHelper.showAccessDeniedDialog(message, title, host);
		}
	};

	public ChangePassResultCallback(ChangePass pass) {
		this.pass = pass;
	}

}
