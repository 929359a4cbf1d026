package app.payment.listeners;

import android.content.Intent;

import app.handlers.AppState;
import aavax.xml.stream.ScreenText;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mobile_payment.Yemen4G;

/**
 * Opens the receipt in {@link RepViewerActivity} when the server answers "OK#".
 */
public final class ReceiptResponseHandler implements getReqResult {

    private final Yemen4G yemen;

    public ReceiptResponseHandler(Yemen4G yemen) {
        this.yemen = yemen;
    }

    public void getValue(String s) {
        AppState.dismissProgress();
        // The first three characters are the status; a reply shorter than three characters is
        // shown as a failure.
        String responseCode = s.length() >= 3 ? s.substring(0, 3) : s;
        // For example, "OK#line1" gives status "OK#" and print text "line1".
        String printText = s.length() >= 3 ? s.substring(3, s.length()) : "";
        if (responseCode.toUpperCase().equals("OK#")) {
            // The viewer reads its content and title from these static fields, so both are set
            // before the activity starts.
            RepViewerActivity.reportContent = printText;
            RepViewerActivity.reportTitle = yemen.context.getResources().getString(R.string.act_oper_print);
            Intent i = new Intent(yemen.context, RepViewerActivity.class);
            yemen.context.startActivity(i);
        } else {
            ScreenText.showMessage(yemen.context, R.string.act_fail, s, yemen.context);
        }
    }

    public void getErrorValue(String s) {
        AppState.dismissProgress();
        ScreenText.showMessage(yemen.context, R.string.act_fail, s, yemen.context);
    }
}
