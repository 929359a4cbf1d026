/*
 * Handles the reply to a report request from the users-management screen, clearing its busy flag
 * on both reply and error. A reply longer than four characters that starts with OK#, in any case,
 * has its remainder stored in static fields of RepViewerActivity, which is then opened. Any other
 * reply is shown verbatim in a failure dialog.
 */
package app.handlers;

import android.content.Intent;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mgr_UsersActivity;

import app.util.AppHelper;

public final class ReportResultCallback implements getReqResult {
	public final mgr_UsersActivity activity;

	@Override
	public void getErrorValue(String unused) {
		activity.busy = false;
	}

	@Override
	public void getValue(String response) {
		AppState.dismissProgress();
		mgr_UsersActivity host = activity;
		host.busy = false;
		// For "ok#abc" the check passes and "abc" becomes the report; "OK#a" has only four
		// characters and fails.
		boolean isValidResponse = response.length() > 4 && response.substring(0, 3).toUpperCase().equals("OK#");
		if (isValidResponse) {
			String reportPayload = response.substring(3);
			RepViewerActivity.reportContent = reportPayload;
			RepViewerActivity.reportTitle = host.getString(R.string.lyt_report_details_title);
			Intent intent = new Intent(host.context, RepViewerActivity.class);
			host.context.startActivity(intent);
		} else {
			String dialogTitle = host.context.getResources().getString(R.string.act_fail);
			AppHelper.showAccessDeniedDialog(response, dialogTitle, host.context);
		}
	};

	public ReportResultCallback(mgr_UsersActivity activity) {
		this.activity = activity;
	}

}
