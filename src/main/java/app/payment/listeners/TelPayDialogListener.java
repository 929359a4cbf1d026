package app.payment.listeners;

import android.content.DialogInterface;

import com.solmevik.phone.app.mobile_payment.BaseTelPay;

/**
 * Re-enables the controls of the given {@link BaseTelPay} when the dialog is clicked.
 */
public final class TelPayDialogListener implements DialogInterface.OnClickListener {

    private final BaseTelPay pay;

    public TelPayDialogListener(BaseTelPay pay) {
        this.pay = pay;
    }

    /**
     * Whichever button was clicked, the controls are re-enabled.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        String id = BaseTelPay.transId;
        pay.setControlsEnabled(true);
    }
}
