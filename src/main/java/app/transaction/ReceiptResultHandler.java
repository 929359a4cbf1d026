/*
 * Shows the receipt for a purchase payment. It hides the progress indicator. If the reply starts
 * with "OK#" in any case, the rest of the text and the print title go to RepViewerActivity through
 * its static fields before it is started. Any other reply is shown whole in a failure dialog.
 */
package app.transaction;

import android.content.Intent;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.additional_service.PurchasesPayActivity;

import app.handlers.AppState;
import app.util.AppHelper;

public final class ReceiptResultHandler implements getReqResult {
    public final PurchasesPayActivity receiptActivity;

    public ReceiptResultHandler(PurchasesPayActivity activity) {
        receiptActivity = activity;
    }

    @Override
    public void getValue(String value) {
        AppState.dismissProgress();
        // The status is the first three characters, so "OK#" is expected, followed by the receipt
        // text. A reply shorter than three characters is shown as a failure.
        String status = value.length() >= 3 ? value.substring(0, 3) : value;
        String data = value.length() >= 3 ? value.substring(3, value.length()) : "";
        PurchasesPayActivity activity = receiptActivity;
        if (status.toUpperCase().equals("OK#")) {
            // The static fields are set before startActivity so the viewer finds them already
            // filled when it opens.
            RepViewerActivity.reportContent = data;
            RepViewerActivity.reportTitle = activity.self.getResources().getString(R.string.act_oper_print);
            Intent intent = new Intent(activity.self, RepViewerActivity.class);
            activity.self.startActivity(intent);
        } else {
            AppHelper.showAccessDeniedDialog(value, activity.self.getResources().getString(R.string.act_fail), activity.self);
        }
    }

    @Override
    public void getErrorValue(String s) {
    }
}
