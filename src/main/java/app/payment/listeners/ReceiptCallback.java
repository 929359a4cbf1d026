/*
 * Installed by PayResultHandler as DialogHelper's callback. A true result closes the dialog. A
 * false result also closes it, then requests a receipt with operation "GetReciet", sending the
 * screen's note as the body and handing the reply to PaySbaResultHandler, which opens the report
 * on success.
 */
package app.payment.listeners;

import android.content.Context;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.mobile_payment.BasePaySBA;
import com.solmevik.phone.app.mobile_payment.MainPaymentActivity;
import com.solmevik.phone.app.web.Crypto;

import aavax.xml.stream.ScreenText;
import app.callbacks.ResultCallback;
import app.dialogs.DialogHelper;
import app.util.AppHelper;

public final class ReceiptCallback implements ResultCallback {
   public final BasePaySBA screen;
   /**
    * Always true, so a true result always dismisses the dialog.
    */
   public final boolean dismissOnSuccess = true;

   public ReceiptCallback(BasePaySBA screen) {
      this.screen = screen;
   }

   @Override
   public void onResult(boolean success) {
      if (success) {
         if (dismissOnSuccess) {
            DialogHelper.dismiss();
         }
      } else {
         DialogHelper.dismiss();
         MainPaymentActivity.Host helper = BasePaySBA.helper;
         // Fails with a NullPointerException before any request is built if screen is null.
         screen.getClass();
         try {
            String parser = screen.context.getResources().getString(R.string.smstext_parser);
            String timestamp = String.valueOf(System.currentTimeMillis());
            String deviceInfo = Crypto.getDeviceInfo(screen.context);
            String userPhone = AppHelper.userPhone;
            String op = "GetReciet";
            String requestHeader = userPhone + parser + timestamp + parser + op + parser + deviceInfo;
            // The note is field 2 of the payment reply, or empty when the reply had no such field.
            String requestBody = screen.note;
            new DoOperation(requestHeader, requestBody, screen.context).DoOper(new PaySbaResultHandler(screen));
         } catch (Exception e) {
            e.printStackTrace();
            Context context = screen.context;
            // Errors while building or sending the request appear as a warning holding the
            // exception message.
            String message = e.getMessage();
            ScreenText.showMessage(screen.context, R.string.act_warning, message, context);
         }
      }

   }
}
