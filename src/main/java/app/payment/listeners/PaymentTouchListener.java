/*
 * Re-wires text watchers whenever the field is touched. amountWatcher is removed and re-added on
 * valueInput, so it ends up attached exactly once, and phoneWatcher is detached from priceInput.
 */
package app.payment.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.solmevik.phone.app.mobile_payment.BasePayment;

public final class PaymentTouchListener implements View.OnTouchListener {
    public final BasePayment payment;

    public PaymentTouchListener(BasePayment payment) {
        this.payment = payment;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        this.payment.valueInput.removeTextChangedListener(this.payment.amountWatcher);
        this.payment.valueInput.addTextChangedListener(this.payment.amountWatcher);
        this.payment.priceInput.removeTextChangedListener(this.payment.phoneWatcher);
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }
}
