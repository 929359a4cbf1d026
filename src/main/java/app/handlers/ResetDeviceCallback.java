/*
 * Confirmation callback that, on yes, sends an RstClientDev request carrying the user name and
 * routes the reply to ResetResponseHandler. Resources, the progress indicator and the request all
 * use BaseActivity.currentActivity. The stored activity serves only as the dialog owner. A no
 * answer does nothing.
 */
package app.handlers;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import app.callbacks.ResultCallback;
import app.util.AppHelper;

public final class ResetDeviceCallback implements ResultCallback {
    public final BaseActivity activity;

    public ResetDeviceCallback(BaseActivity activity) { this.activity = activity; }

    @Override
    public final void onResult(boolean yes) {
        if (yes) {
            AppState.showProgress(BaseActivity.currentActivity);
            BaseActivity a = this.activity;
            String sep = BaseActivity.currentActivity.getResources().getString(R.string.smstext_parser);
            try {
                // Unlike the add-user header, the second field here is the current time in
                // milliseconds.
                String op = AppHelper.userPhone + sep + System.currentTimeMillis() + sep + "RstClientDev" + sep + Crypto.getDeviceInfo(BaseActivity.currentActivity);
                new DoOperation(op, AppHelper.userName, BaseActivity.currentActivity).DoOper(new ResetResponseHandler(a));
            } catch (Exception ex) {
                ex.printStackTrace();
                AppHelper.showAccessDeniedDialog(ex.getMessage(),
                        BaseActivity.currentActivity.getResources().getString(R.string.act_warning),
                        a);
                // Progress is dismissed here because no reply will arrive after a failed dispatch.
                AppState.dismissProgress();
            }
        }
    }
}
