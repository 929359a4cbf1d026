package app.payment.listeners;

import android.content.Intent;

import aavax.xml.stream.ScreenText;
import app.handlers.AppState;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mobile_payment.BasePayment;

public final class RepViewerResultHandler implements getReqResult {
    public final BasePayment payment;

    public RepViewerResultHandler(BasePayment payment) {
        this.payment = payment;
    }

    @Override
    public void getValue(String reportHtml) {
        AppState.dismissProgress();
        // A reply shorter than three characters is treated as a failure. The first three
        // characters, compared to "OK#" in any case, mark success; the rest is the report body.
        String prefix = reportHtml.length() >= 3 ? reportHtml.substring(0, 3) : reportHtml;
        String content = reportHtml.length() >= 3 ? reportHtml.substring(3, reportHtml.length()) : "";
        if (prefix.toUpperCase().equals("OK#")) {
            // Content and title are passed through static fields, set before the activity starts.
            RepViewerActivity.reportContent = content;
            RepViewerActivity.reportTitle = payment.context.getResources().getString(R.string.act_oper_print);
            Intent intent = new Intent(payment.context, RepViewerActivity.class);
            payment.context.startActivity(intent);
        } else {
            // On failure the whole reply is shown, prefix included.
            ScreenText.showMessage(payment.context, R.string.act_fail, reportHtml, payment.context);
        }
    }

    @Override
    public void getErrorValue(String errorResponse) {
    }
}
