/*
 * Dialog button handler that re-enables the controls of its BaseFawry screen, whichever button was
 * pressed.
 */
package app.payment.listeners;

import android.content.DialogInterface;

import com.solmevik.phone.app.mobile_payment.BaseFawry;

public final class FawryDialogListener implements DialogInterface.OnClickListener {
   public final  BaseFawry fawry;

   public FawryDialogListener(BaseFawry fawry) {

      this.fawry = fawry;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      fawry.setControlsEnabled(true);
   }
}
