package app.handlers;

import android.content.DialogInterface;

import com.solmevik.phone.app.SrvPaymentActivity;

public final class PaymentDialogClickListener implements DialogInterface.OnClickListener {
    public final SrvPaymentActivity activity;

    public PaymentDialogClickListener(SrvPaymentActivity activity) {
        this.activity = activity;
    }

    /**
     * Every button of the dialog, whatever which is, calls setInputsEnabled(false, true).
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String operationName = SrvPaymentActivity.serviceName;
        activity.setInputsEnabled(false, true);
    }
}
