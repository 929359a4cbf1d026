/*
 * Handles the server reply to an order action by splitting it on "#"; a first field equal to
 * act_status_success or to HOLD counts as accepted. HOLD shows a pending warning, success shows a
 * success dialog chosen by type "1" or "2", and any other type shows nothing. Errors delivered
 * through getErrorValue are ignored.
 */
package dorrotix;

import android.content.Context;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

import aavax.xml.stream.ScreenText;

public final class OrderResultCallback implements getReqResult {
    public final OperationsAdapter adapter;
    public final String type;

    public OrderResultCallback(OperationsAdapter operationsAdapter, String type) {
        this.adapter = operationsAdapter;
        this.type = type;
    }

    @Override
    public final void getErrorValue(String error) {
    }

    @Override
    public final void getValue(String result) {
        String[] split = result.split("#");
        // Only the reply's field is upper-cased, so a resource value containing lower-case letters
        // can never match.
        boolean equals = split[0].toUpperCase().equals(this.adapter.context.getResources().getString(R.string.act_status_success));
        OperationsAdapter operationsAdapter = this.adapter;
        if (equals || split[0].toUpperCase().equals("HOLD")) {
            if (split[0].toUpperCase().equals("HOLD")) {
                Context context = operationsAdapter.context;
                ScreenText.showMessage(context, R.string.act_warning, "العملية قيد التنفيذ", context);
                return;
            }
            String type = this.type;
            if (type.equals("1")) {
                OperationsAdapter.showSuccessDialog(operationsAdapter, "تم تنفيذ الطلب بنجاح", 1);
                return;
            } else if (type.equals("2")) {
                OperationsAdapter.showSuccessDialog(operationsAdapter, "تم رفض الطلب بنجاح", 1);
                return;
            } else {
                return;
            }
        }
        // A failure reply "ERR#12#late" shows "(12): late"; with fewer than three fields, the
        // whole raw reply is shown instead.
        if (split.length >= 3) {
            ScreenText.showMessage(operationsAdapter.context, R.string.act_fail, "(" + split[1] + "): " + split[2], operationsAdapter.context);
            return;
        }
        ScreenText.showMessage(operationsAdapter.context, R.string.act_fail, result, operationsAdapter.context);
    }
}
