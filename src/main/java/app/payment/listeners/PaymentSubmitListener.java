/*
 * On click, disables the pay button and passes the stored amount and reference, together with the
 * shared service code, to BasePayment.checkPaymentPrice.
 */
package app.payment.listeners;

import android.view.View;

import com.solmevik.phone.app.mobile_payment.BasePayment;

public final class PaymentSubmitListener implements View.OnClickListener {
   public final BasePayment payment;
   public final String amount;
   public final String reference;

   public PaymentSubmitListener(BasePayment payment, String amount, String reference) {
      this.payment = payment;
      this.amount = amount;
      this.reference = reference;
   }

   @Override
   public void onClick(View view) {
      BasePayment payment = this.payment;
      // The button stays disabled until other code re-enables it, so a second tap cannot start a
      // second check.
      payment.payButton.setEnabled(false);
      BasePayment.checkPaymentPrice(payment, BasePayment.cachedText, amount, reference);
   }
}
