/*
 * On click, starts a scheduled check for the shared service code when the network is available,
 * and otherwise shows a disconnection failure message.
 */
package app.payment.listeners;

import android.content.Context;
import android.view.View;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mobile_payment.BasePayment;

import aavax.xml.stream.ScreenText;
import app.handlers.AppState;

public final class PaymentClickListener implements View.OnClickListener {
   public final BasePayment payment;
   public final String operationType;

   public PaymentClickListener(BasePayment payment, String operationType) {
      this.payment = payment;
      this.operationType = operationType;
   }

   @Override
   public void onClick(View view) {
      BasePayment payment = this.payment;
      if (AppState.isNetworkAvailable(payment.context)) {
         // Clears the busy flag, shows the header row and re-enables cancel around the check; the
         // operation type given at construction is passed through unchanged.
         payment.busy = false;
         payment.headerRow.setVisibility(View.VISIBLE);
         payment.scheduleCheck(BasePayment.cachedText, operationType);
         payment.cancelButton.setEnabled(true);
      } else {
         Context context = payment.context;
         String message = context.getResources().getString(R.string.act_network_disconn_alert);
         ScreenText.showMessage(payment.context, R.string.act_fail, message, context);
      }
   }
}
