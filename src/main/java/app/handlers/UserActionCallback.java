/*
 * Runs after the users-management screen's confirmation prompt, and a false result does nothing.
 * Action 1 sends a client status change and action 2 a client password change. Both send a header
 * of phone, current milliseconds, operation name and device info, plus selectedUserId and data,
 * answered by UserStatusHandler and UserActionHandler respectively. Action 3 reloads the user
 * list, and any other action value is ignored.
 */
package app.handlers;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.mgr_UsersActivity;
import com.solmevik.phone.app.web.Crypto;

import android.content.Context;
import app.util.AppHelper;
import app.callbacks.ResultCallback;

public final class UserActionCallback implements ResultCallback {
	public final mgr_UsersActivity activity;
	public final int action;
	public final String data;

	@Override
	public void onResult(boolean confirmed) {
		if (confirmed) {
			mgr_UsersActivity host = activity;
			Context ctx = host.context;
			String param = data;
			switch (action) {
				case 1:
					try {
						AppState.showProgress(ctx);
						String sep = host.context.getResources().getString(R.string.smstext_parser);
						String op = AppHelper.userPhone + sep + System.currentTimeMillis() + sep + "ChgClientStatus" + sep + Crypto.getDeviceInfo(host.context);
						// The operation text joins the selected user id and data with the
						// separator, so for user 7 and data X it reads 7, the separator, then X.
						DoOperation req = new DoOperation(op, host.selectedUserId + sep + param, host.context);
						req.DoOper(new UserStatusHandler(host));
					} catch (Exception ex) {
						ex.printStackTrace();
						AppHelper.showAccessDeniedDialog(ex.getMessage(), host.context.getResources().getString(R.string.act_warning), host);
					}
					break;
				case 2:
					try {
						AppState.showProgress(ctx);
						String sep = host.context.getResources().getString(R.string.smstext_parser);
						// The request shape matches action 1; only the operation name and the
						// reply handler differ.
						String op = AppHelper.userPhone + sep + System.currentTimeMillis() + sep + "ChgClienPass" + sep + Crypto.getDeviceInfo(host.context);
						DoOperation req = new DoOperation(op, host.selectedUserId + sep + param, host.context);
						req.DoOper(new UserActionHandler(host));
					} catch (Exception ex) {
						ex.printStackTrace();
						AppHelper.showAccessDeniedDialog(ex.getMessage(), host.context.getResources().getString(R.string.act_warning), host);
					}
					break;
				case 3:
					mgr_UsersActivity.reloadUsers(host);
					break;
			}
		}
	};

	public UserActionCallback(mgr_UsersActivity activity, int action, String data) {
		this.activity = activity;
		this.action = action;
		this.data = data;
	}

}
