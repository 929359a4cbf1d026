/*
 * When flag is set, takes the users-management screen from the ClientPassListener stored in
 * ClientPassActivity.resultCallback. It then shows a type-2 status dialog whose title is the
 * change-password text plus that screen's titleSuffix.
 */
package app.handlers;

import com.solmevik.phone.app.ClientPassActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mgr_UsersActivity;

public final class ChangeUserPwdRunnable implements Runnable {
	public final boolean flag;
	public final String message;

	@Override
	public void run() {
		mgr_UsersActivity.ClientPassListener callback = (mgr_UsersActivity.ClientPassListener) ClientPassActivity.resultCallback;
		if (flag) {
			mgr_UsersActivity activity = callback.owner;
			String title = activity.context.getResources().getString(R.string.act_change_user_pwd) + ":" + activity.titleSuffix;
			activity.showStatusDialog(2, title, message);
		}
	};

	public ChangeUserPwdRunnable(boolean flag, String message) {
		this.flag = flag;
		this.message = message;
	}

}
