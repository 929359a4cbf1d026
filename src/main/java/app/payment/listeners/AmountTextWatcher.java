/*
 * Recomputes the price field whenever the amount text changes. A non-empty amount is priced by
 * RechargePricing.calculateRecharge under pricing option "2", and element 1 of the result is
 * written into priceInput; empty text clears priceInput instead.
 */
package app.payment.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.solmevik.phone.app.mobile_payment.BasePayment;

public final class AmountTextWatcher implements TextWatcher {
    public final BasePayment payment;

    public AmountTextWatcher(BasePayment payment) {
        this.payment = payment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        BasePayment pay = payment;
        try {
            // True only for null or empty text, despite the name; that case clears the price.
            boolean singleChar = (charSequence == null || charSequence.equals("") || charSequence.length() == 0);
            
            boolean canProceed = !pay.pendingFlag;

            if (!singleChar) {
                // the flag guards against re-entry while the price field is being updated
                if (canProceed) {

                    pay.pendingFlag = true;

                    RechargePricing.pricingPlanOption = "2";

                    // The default checkbox is passed as "1" or "0"; the last three arguments are
                    // empty.
                    String[] result = RechargePricing.calculateRecharge(
                        pay.context, BasePayment.cachedText,
                        pay.defaultCheck.isChecked() ? "1" : "0",
                        charSequence.toString(), "", "", "");

                    pay.priceInput.setText(result[1]);
                    // Cleared only after setText returns, so any watcher reading pendingFlag
                    // during that setText sees it set.
                    pay.pendingFlag = false;
                }

            } else {
                pay.priceInput.getText().clear();
            }
        } catch (Exception ex) {
            // Resetting here keeps one failed calculation from blocking every later edit.
            pay.pendingFlag = false;
            ex.printStackTrace();
        }
    }
}
