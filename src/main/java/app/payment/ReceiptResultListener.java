/*
 * Handles the receipt reply. It hides the progress indicator and checks whether the reply starts
 * with "OK#", ignoring case. If it does, the rest of the reply goes to RepViewerActivity through
 * its static fields, and that screen is opened. Any other reply is shown in full in a failure
 * dialog.
 */
package app.payment;

import android.content.Intent;

import com.solmevik.phone.app.ChannelSer.ChannelsCategoryActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.handlers.AppState;
import app.util.AppHelper;

public final class ReceiptResultListener implements getReqResult {

    public final ChannelsCategoryActivity activity;

    public ReceiptResultListener(ChannelsCategoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void getErrorValue(String error) {
    }

    @Override
    public final void getValue(String response) {
        ChannelsCategoryActivity self;
        AppState.dismissProgress();
        // A reply shorter than 3 characters is shown as a failure.
        String prefix = response.length() >= 3 ? response.substring(0, 3) : response;
        // Everything after the prefix is the report; for example, "OK#text" gives prefix "OK#" and
        // body "text", while "ok" gives prefix "ok" and an empty body.
        String reportBody = response.substring(prefix.length());
        if(prefix.toUpperCase().equals("OK#")) {
            // The static report fields are set before startActivity, so the viewer finds them
            // already filled when it opens.
            RepViewerActivity.reportContent = reportBody;
            RepViewerActivity.reportTitle = this.activity.self.getResources().getString(R.string.act_oper_print);
            Intent intent = new Intent(this.activity.self, RepViewerActivity.class);
            this.activity.self.startActivity(intent);
        }
        else {
            self = this.activity;
            // The full reply, prefix included, is shown as the failure message.
            AppHelper.showAccessDeniedDialog(response, self.self.getResources().getString(R.string.act_fail), self.self);
        }

    }

}
