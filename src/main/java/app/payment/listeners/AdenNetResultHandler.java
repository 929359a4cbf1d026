/*
 * Handles the text reply to an AdenNet payment request. A reply whose first three characters are
 * "OK#", in any letter case, has the rest of its text put into RepViewerActivity's static report
 * fields, and that screen is then opened on the network's context. Any other reply is shown whole
 * as a failure message. Errors passed to getErrorValue are dropped.
 */
package app.payment.listeners;

import android.content.Context;
import android.content.Intent;

import aavax.xml.stream.ScreenText;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mobile_payment.AdenNet;

public final class AdenNetResultHandler implements getReqResult {

    public final AdenNet network;

    public AdenNetResultHandler(AdenNet network) {
        this.network = network;
    }

    @Override
    public final void getErrorValue(String errorMessage) {
    }

    @Override
    public final void getValue(String fullResponse) {

        // The first three characters are the status; a response shorter than three is shown as a
        // failure.
        String statusCode = fullResponse.length() >= 3 ? fullResponse.substring(0, 3) : fullResponse;
        // For "OK#123" the status is "OK#" and the receipt is "123". A reply of exactly three
        // characters gives an empty receipt.
        String receipt = fullResponse.length() >= 3 ? fullResponse.substring(3, fullResponse.length()) : "";

        if (statusCode.toUpperCase().equals("OK#")) {

            Context context = this.network.context;
            // The static report fields are filled before startActivity is called. A later reply
            // overwrites them.
            RepViewerActivity.reportContent = receipt;
            RepViewerActivity.reportTitle = context.getResources().getString(R.string.act_oper_print);

            Intent intent = new Intent(this.network.context, RepViewerActivity.class);
            this.network.context.startActivity(intent);

        } else {

            Context context = this.network.context;
            // The full reply, status included, is passed as the message text.
            ScreenText.showMessage(context, R.string.act_fail, fullResponse, context);
        }
    }
}
