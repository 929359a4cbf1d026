/*
 * Dialog button handler that, whichever button is pressed, calls showConfirmDialog on its
 * BaseTelPay with mode 1 and the amount and reference given at construction.
 */
package app.payment.listeners;

import android.content.DialogInterface;

import com.solmevik.phone.app.mobile_payment.BaseTelPay;

public final class TelPayConfirmListener implements DialogInterface.OnClickListener {
   public final BaseTelPay pay;
   public final String amount;
   public final String reference;

   public TelPayConfirmListener(BaseTelPay pay, String amount, String reference) {
      this.pay = pay;
      this.amount = amount;
      this.reference = reference;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int i) {
      pay.showConfirmDialog(1, amount, reference);
   }
}
