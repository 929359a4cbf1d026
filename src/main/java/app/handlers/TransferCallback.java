/*
 * Confirms and sends a balance transfer for the user selected in mgr_UsersActivity, and also
 * handles a reply by updating that user's row. A confirmed onResult marks the activity busy, shows
 * progress and sends a TransBal operation whose reply goes to UserQueryCallback; declining only
 * clears the busy flag. getValue clears the flag and progress. On OK or HOLD it writes the name
 * from field 2, and the balance from field 3 when present, into userView; otherwise it shows a
 * failure dialog.
 */
package app.handlers;

import android.util.Log;
import android.widget.TextView;

import app.callbacks.ResultCallback;
import app.util.AppHelper;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mgr_UsersActivity;
import com.solmevik.phone.app.web.Crypto;

public final class TransferCallback
        implements getReqResult, ResultCallback
{
    public final mgr_UsersActivity activity;

    @Override
    public final void getValue(final String response) {
        final mgr_UsersActivity activity = this.activity;
        activity.requestRunning = false;
        final String[] split = response.split(activity.instance.getResources().getString(R.string.smstext_parser));
        AppState.dismissProgress();
        // The failure text is "(field1): field2" when there are at least three fields, otherwise
        // the raw reply.
        if (!split[0].toUpperCase().equals("OK") && !split[0].toUpperCase().equals("HOLD")) {
            String message;
            if (split.length >= 3) {
                final StringBuilder sb = new StringBuilder();
                sb.append("(");
                sb.append(split[1]);
                sb.append("): ");
                sb.append(split[2]);
                message = sb.toString();
            }
            else {
                message = response;
            }
            AppHelper.showAccessDeniedDialog(message, activity.instance.getResources().getString(R.string.act_fail), activity);
        }
        else {
            // The loop runs exactly once: the break after the try makes it a single attempt whose
            // exceptions are only logged.
            while (true)
            {
                try {
                    ((TextView)activity.userView.findViewById(R.id.txt_user_Name)).setText(split[2]);
                    // The balance field is optional, so a three-field reply updates only the name.
                    if (split.length > 3) {
                        ((TextView)activity.userView.findViewById(R.id.txt_user_bal)).setText(activity.instance.getResources().getString(R.string.lyt_balance) + " " + split[3] + " " + activity.instance.getResources().getString(R.string.act_rial));
                    }
                }
                catch (Exception exception) {
                    Log.v("transExp", exception.getMessage());
                }
                break;
            }
        }
    }

    @Override
    public void onResult(boolean confirmed){
        final mgr_UsersActivity activity = this.activity;
        if (confirmed) {
            activity.requestRunning = true;
            AppState.showProgress(activity.instance);
            String separator = activity.instance.getResources().getString(R.string.smstext_parser);
            StringBuilder builder = new StringBuilder();
            // The header is the phone, two separators, TransBal, one more separator and device
            // info. Unlike the other headers, no System.currentTimeMillis value is passed.
            androidx.fragment.app.FieldText.appendAll(builder, AppHelper.userPhone, separator, separator, "TransBal");
            String header = builder.append(separator).append(Crypto.getDeviceInfo(activity.instance)).toString();
            // Body fields in order: selected user id, amount, notes, joined by the separator.
            String data = activity.selectedUserId + separator + activity.amount + separator + activity.account;
            try {
                DoOperation operation = new DoOperation(header, data, activity.instance);
                operation.DoOper(new UserQueryCallback(activity));
            }
            catch (Exception e) {
                Log.v("trans",e.getMessage());
                // A failed send resets the busy flag and progress here, so the screen is not left
                // busy.
                activity.requestRunning = false;
                AppState.dismissProgress();
            }
            return;
        }
        // A declined confirmation clears requestRunning without sending anything.
        activity.requestRunning = false;
        return;
    }

    public TransferCallback(final mgr_UsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void getErrorValue(final String error) {
        this.activity.requestRunning = false;
    }
}
