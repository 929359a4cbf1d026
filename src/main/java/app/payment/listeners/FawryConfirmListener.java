/*
 * Dialog button handler that, whichever button is pressed, calls BaseFawry.processPayment with
 * mode 1 and the amount and reference given at construction.
 */
package app.payment.listeners;

import android.content.DialogInterface;

import com.solmevik.phone.app.mobile_payment.BaseFawry;

public final class FawryConfirmListener implements DialogInterface.OnClickListener {
   public final  BaseFawry fawry;
   public final String amount;
   public final String reference;

   public FawryConfirmListener(BaseFawry fawry, String amount, String reference) {
      this.fawry = fawry;
      this.amount = amount;
      this.reference = reference;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      fawry.processPayment(1, amount, reference);
   }
}
