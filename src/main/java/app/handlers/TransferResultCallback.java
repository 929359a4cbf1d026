/*
 * Handles the reply to the QueryUser request for mgr_TransferActivity. It closes the progress
 * dialog and splits the reply on the separator. On an OK or HOLD status it fills the recipient
 * labels and the optional balance fields; on any other status it shows a failure dialog. Both
 * paths end with setFormEnabled(false, true). getErrorValue does nothing.
 */
package app.handlers;

import android.widget.TextView;

import aavax.xml.stream.ScreenText;

import app.util.AppHelper;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mgr_TransferActivity;

public final class TransferResultCallback implements getReqResult {
    public final mgr_TransferActivity activity;

    public TransferResultCallback(mgr_TransferActivity mgr_transferactivity) {
        this.activity = mgr_transferactivity;
    }

    @Override
    public final void getValue(String response) {
        AppState.dismissProgress();
        mgr_TransferActivity mgr_transferactivity = this.activity;
        String[] split = response.split(mgr_transferactivity.activity.getResources().getString(R.string.smstext_parser));
        if (split[0].toUpperCase().equals("OK") || split[0].toUpperCase().equals("HOLD")) {
            // When present, field 4 replaces userToken and is shown in balanceTitleView as the
            // balance title followed by ": (value)".
            if (split.length > 4) {
                AppHelper.userToken = split[4];
                TextView textView = mgr_transferactivity.balanceTitleView;
                StringBuilder sb = new StringBuilder();
                sb.append(mgr_transferactivity.activity.getResources().getString(R.string.lyt_balance_title));
                sb.append(": (");
                ScreenText.appendAndShow(sb, AppHelper.userToken, ")", textView);
            }
            // Success needs at least four fields, because fields 2 and 3 are always read, into
            // nameLabel and balanceLabel. Fields 6 and 7 are optional: a six-field reply leaves
            // commNameLabel and balanceText unchanged.
            mgr_transferactivity.amountInput.setText("");
            mgr_transferactivity.notesInput.setText("");
            mgr_transferactivity.nameLabel.setText(split[2]);
            mgr_transferactivity.balanceLabel.setText(split[3]);
            if (split.length > 6) {
                mgr_transferactivity.commNameLabel.setText(split[6]);
            }
            if (split.length > 7) {
                mgr_transferactivity.balanceText = split[7];
            }
        } else {
            // With three or more fields the dialog shows "(field1): field2"; with fewer it shows
            // the raw response.
            AppHelper.showAccessDeniedDialog(split.length >= 3 ? "(" + split[1] + "): " + split[2] : response, mgr_transferactivity.activity.getResources().getString(R.string.act_fail), mgr_transferactivity);
        }
        mgr_transferactivity.setFormEnabled(false, true);
    }

    @Override
    public final void getErrorValue(String error) {
    }
}
