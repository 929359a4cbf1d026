/*
 * When the price field is touched, makes priceInput's phoneWatcher the live watcher and detaches
 * amountWatcher from valueInput; removing phoneWatcher before re-adding keeps repeated touches
 * from registering it twice.
 */
package app.payment.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.solmevik.phone.app.mobile_payment.BasePayment;

public final class AmountFieldTouchListener implements View.OnTouchListener {
    public final BasePayment payment;

    public AmountFieldTouchListener(BasePayment payment) {
        this.payment = payment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        payment.priceInput.removeTextChangedListener(payment.phoneWatcher);
        payment.priceInput.addTextChangedListener(payment.phoneWatcher);
        payment.valueInput.removeTextChangedListener(payment.amountWatcher);
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }
}
