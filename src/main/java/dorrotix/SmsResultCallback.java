/*
 * Handles a request reply by dismissing the shared progress indicator, splitting the reply with
 * the smstext_parser resource, and treating a first field of OK or HOLD as accepted. HOLD shows a
 * pending warning dialog; OK shows a success dialog chosen by type "1" or "2", and other types
 * show nothing. Errors delivered through getErrorValue are ignored and do not dismiss the progress
 * indicator.
 */
package dorrotix;

import android.content.Context;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.handlers.AppState;
import app.util.AppHelper;

import aavax.xml.stream.ScreenText;

import app.payment.listeners.StringResUtils;

public final class SmsResultCallback implements getReqResult {
    public final OperationsAdapter adapter;
    public final String type;

    public SmsResultCallback(OperationsAdapter operationsAdapter, String type) {
        this.adapter = operationsAdapter;
        this.type = type;
    }

    @Override
    public final void getErrorValue(String error) {
    }

    @Override
    public final void getValue(String result) {
        // Dismissing first means that every reply, accepted or not, clears the progress indicator
        // before any message appears.
        AppState.dismissProgress();
        OperationsAdapter operationsAdapter = this.adapter;
        String[] splitByResource = StringResUtils.splitByResource(operationsAdapter.context, R.string.smstext_parser, result);
        // OK is compared as a fixed text here, while OrderResultCallback compares against a string
        // resource.
        if (splitByResource[0].toUpperCase().equals("OK") || splitByResource[0].toUpperCase().equals("HOLD")) {
            if (splitByResource[0].toUpperCase().equals("HOLD")) {
                Context context = operationsAdapter.context;
                AppHelper.showAccessDeniedDialog("العملية قيد التنفيذ", context.getResources().getString(R.string.act_warning), context);
                return;
            }
            String type = this.type;
            if (type.equals("1")) {
                OperationsAdapter.showSuccessDialog(operationsAdapter, "تم تنفيذ العملية بنجاح", 2);
                return;
            } else if (type.equals("2")) {
                OperationsAdapter.showSuccessDialog(operationsAdapter, "تم رفض العملية بنجاح", 2);
                return;
            } else {
                return;
            }
        }
        // With fewer than three fields a generic fail_proc dialog appears; otherwise fields 1 and
        // 2 are shown, so fields [E, 5, late] show "(5): late".
        if (splitByResource.length < 3) {
            Context context = operationsAdapter.context;
            AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.fail_proc), context.getResources().getString(R.string.act_fail), context);
            return;
        }
        ScreenText.showMessage(operationsAdapter.context, R.string.act_warning, "(" + splitByResource[1] + "): " + splitByResource[2], operationsAdapter.context);
    }
}
