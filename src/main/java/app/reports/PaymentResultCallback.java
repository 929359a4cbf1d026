/*
 * Handles one page of a payment reply. The reply is split on the smstext_parser resource, used as
 * a regular expression, and loadingMore is cleared. If the first field, upper-cased, equals the
 * success-status resource or "HOLD" and there are at least three fields, the third field goes to a
 * PaymentMessageHandler through a DelayedMessageThread. Any other reply sets exhausted.
 */
package app.reports;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.Reports.PaymentOperActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

public final class PaymentResultCallback implements getReqResult {
    public final PaymentOperActivity activity;

    public PaymentResultCallback(PaymentOperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getValue(String value) {
        String phoneNumbres;
        PaymentMessageHandler handler;
        String[] separated2 = value.split(activity.context.getResources().getString(R.string.smstext_parser));
        activity.loadingMore = false;

        if (separated2[0].toUpperCase().equals(activity.context.getResources().getString(R.string.act_status_success)) ||
                separated2[0].toUpperCase().equals("HOLD")) {
            // A success reply with only two fields carries no records, so paging stops.
            if (separated2.length < 3) {
                activity.exhausted = true;
                return;
            }
            phoneNumbres = separated2[2];
            handler = new PaymentMessageHandler(activity, phoneNumbres);
            DelayedMessageThread thread = new DelayedMessageThread(handler);
            thread.start();
        } else {
            activity.exhausted = true;
        }
    }

    @Override
    public void getErrorValue(String value) {

    }
}
