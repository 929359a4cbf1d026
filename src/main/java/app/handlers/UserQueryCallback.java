/*
 * Continues the transfer flow. It receives the TransBal reply sent by TransferCallback, and as a
 * DetailResultListener it also sends a TRSearch report query. A confirmed onResult builds that
 * query from the source account, or the user name when the account is empty, plus the given
 * transfer details, and routes the reply to ReportResultCallback. On success getValue stores the
 * new balance, shows it in the title and a success dialog, refreshes balance views, and then
 * re-queries the selected user with QueryUser. On failure it shows the error.
 */
package app.handlers;

import android.widget.TextView;

import app.reports.DetailResultListener;
import app.util.AppHelper;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mgr_UsersActivity;
import com.solmevik.phone.app.web.Crypto;

public final class UserQueryCallback
        implements getReqResult, DetailResultListener
{
    public final mgr_UsersActivity activity;

    @Override
    public final void onResult(final boolean confirmed, String x, final String bal,
                               final String frName, final String tName, final String toBank, final String bankAccountNumber) {
        if (confirmed) {
            mgr_UsersActivity act = this.activity;
            // Only the first source account is read. It is read before the try, so an empty array
            // throws without the warning dialog.
            String to = act.sourceAccounts[0];
            try {
                AppState.showProgress(act.instance);
                final String val = act.instance.getResources().getString(R.string.smstext_parser);
                // An empty first account falls back to AppHelper.userName as the sender: "" sends
                // userName, while "A1" sends A1.
                String from = (to.equals("") ? AppHelper.userName : to);
                String header = AppHelper.userPhone + val + System.currentTimeMillis() + val + "TRSearch" + val + Crypto.getDeviceInfo(act.instance);
                // Body field order is sender, x, toBank, tName, bankAccountNumber, bal, frName,
                // joined by the separator. This differs from the parameter order, so neither may
                // be rearranged alone.
                String value = from + val + x + val + toBank + val + tName + val + bankAccountNumber + val + bal + val + frName;

                new DoOperation(header, value, act.instance).DoOper(new ReportResultCallback(act));
            }
            catch (Exception e) {
                e.printStackTrace();
                final mgr_UsersActivity mgr_UsersActivity = act.instance;
                final String message = e.getMessage();
                final String title = act.instance.getResources().getString(R.string.act_warning);
                // Build or send failures show a warning dialog on the activity instance.
                AppHelper.showAccessDeniedDialog(message, title, mgr_UsersActivity);
            }
            return;
        }
    }

    /**
     * Nothing needs doing when the detail flow starts.
     */
    @Override
    public void onStart() {
    }

    @Override
    public final void getValue(final String response) {
        final mgr_UsersActivity activity = this.activity;
        activity.requestRunning = false;
        final String val = activity.instance.getResources().getString(R.string.smstext_parser);
        final String[] split = response.split(val);
        AppState.dismissProgress();
        String message = null;
        // Any status other than OK or HOLD shows "(field1): field2", or the raw reply if there are
        // fewer than three fields, and stops before any balance is touched.
        if (!split[0].toUpperCase().equals("OK") && !split[0].toUpperCase().equals("HOLD")) {
            if (split.length >= 3) {
                final StringBuilder sb = new StringBuilder();
                sb.append("(");
                sb.append(split[1]);
                sb.append("): ");
                sb.append(split[2]);
                message = sb.toString();
            } else {
                message = response;
            }
            AppHelper.showAccessDeniedDialog(message, activity.instance.getResources().getString(R.string.act_fail), activity);
            return;
        }
        // Field 2 is the new balance. It replaces userToken before any view or dialog reads it.
        AppHelper.userToken = split[2];
        final TextView textView = activity.balanceTitleView;
        // The balance title, ": (", the balance and ")" are passed with the title view to
        // ScreenText.appendAndShow.
        aavax.xml.stream.ScreenText.appendAndShow(new StringBuilder().append(activity.instance.getResources().getString(R.string.lyt_balance_title))
                .append(": ("), AppHelper.userToken, ")", textView);
        final mgr_UsersActivity mgr_UsersActivity = activity.instance;
        final String successMessage = mgr_UsersActivity.getResources().getString(R.string.success_proc);
        final String title = activity.instance.getResources().getString(R.string.act_succes);
        AppHelper.showAccessDeniedDialog(successMessage, title, activity);
        // The main screen and the base activities' balance views are refreshed so they show the
        // new userToken too.
        MainActivity.updateBalances();
        BaseActivity.updateBalanceViews();
        final StringBuilder sb3 = new StringBuilder();
        androidx.fragment.app.FieldText.appendAll(sb3, AppHelper.userPhone, val, val, "QueryUser");
        // Last, the selected user is queried again with QueryUser, so selectedUserId must still
        // name the transfer target here.
        activity.sendQuery(sb3.append(val).append(Crypto.getDeviceInfo(activity.instance)).toString(), activity.selectedUserId);
    }

    public UserQueryCallback(final mgr_UsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void getErrorValue(final String error) {
        // Transport errors only clear the busy flag.
        this.activity.requestRunning = false;
    }
}
