/*
 * Handles the TransBal reply. A status other than OK or HOLD shows the server code and text, then
 * calls setFormEnabled(false, true). Success stores the new token from field 2, calls
 * session.perform, refreshes balance displays and reports success. It then starts
 * TransferQueryRunnable on a new thread and calls setFormEnabled(true, false). Transport errors
 * are ignored.
 */
package app.handlers;

import android.os.Handler;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mgr_TransferActivity;

import app.util.AppHelper;

public final class TransferResponseHandler implements getReqResult {
    public final mgr_TransferActivity activity;

    public TransferResponseHandler(mgr_TransferActivity activity) { this.activity = activity; }

    @Override public final void getErrorValue(String error) { }

    @Override
    public final void getValue(String response) {
        AppState.dismissProgress();
        mgr_TransferActivity a = this.activity;
        String sep = a.activity.getResources().getString(R.string.smstext_parser);
        String[] parts = response.split(sep);
        if (!parts[0].toUpperCase().equals("OK") && !parts[0].toUpperCase().equals("HOLD")) {
            AppHelper.showAccessDeniedDialog(parts.length >= 3 ? "(" + parts[1] + "): " + parts[2] : response,
                    a.activity.getResources().getString(R.string.act_fail), a);
            a.setFormEnabled(false, true);
        } else {
            // A success reply must have at least three fields, or parts[2] throws.
            AppHelper.userToken = parts[2];
            AppHelper.session.perform();
            a.balanceView.setText(a.activity.getResources().getString(R.string.lyt_balance_title)
                    + ": (" + AppHelper.userToken + ")");
            MainActivity.updateBalances();
            BaseActivity.updateBalanceViews();
            AppHelper.showAccessDeniedDialog(
                    a.activity.getResources().getString(R.string.success_proc),
                    a.activity.getResources().getString(R.string.act_succes),
                    a);
            // The no-argument Handler binds to the calling thread's Looper, so the runnable can
            // post back to the thread that delivered the reply.
            Handler handler = new Handler();
            new Thread(new TransferQueryRunnable(a, handler)).start();
            a.setFormEnabled(true, false);
        }
    }
}
