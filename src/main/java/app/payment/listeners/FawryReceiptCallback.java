/*
 * Receives a yes/no result and, on a no, asks the server for a receipt for the given account,
 * handing the reply to FawryReceiptListener.
 */
package app.payment.listeners;

import android.content.Context;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.mobile_payment.BaseFawry;
import com.solmevik.phone.app.web.Crypto;

import aavax.xml.stream.ScreenText;
import app.callbacks.ResultCallback;
import app.util.AppHelper;

public final class FawryReceiptCallback implements ResultCallback {
   public final BaseFawry fawry;
   public final String account;

   public FawryReceiptCallback(BaseFawry fawry, String account) {
      this.fawry = fawry;
      this.account = account;
   }

   @Override
   public void onResult(boolean success) {
      // A true result does nothing here.
      if (!success) {
         localSend(this.account);
      }
   }

   private final void localSend(String account) {
      // Fails with a NullPointerException before any request is built if fawry is null.
      fawry.getClass();

      try {
         String parser = fawry.context.getResources().getString(R.string.smstext_parser);
         String timestamp = String.valueOf(System.currentTimeMillis());
         String deviceInfo = Crypto.getDeviceInfo(fawry.context);
         String userPhone = AppHelper.userPhone;
         String op = "GetReciet";
         // The header joins the user phone, the current time in milliseconds, the operation name
         // and the device info, each separated by the smstext_parser string; the account alone
         // forms the body.
         String requestHeader = userPhone + parser + timestamp + parser + op + parser + deviceInfo;

         new DoOperation(requestHeader, account, fawry.context).DoOper(new FawryReceiptListener(fawry));


      } catch (Exception e) {
         e.printStackTrace();
         Context context = fawry.context;
         String errorMsg = e.getMessage();
         ScreenText.showMessage(fawry.context, R.string.act_warning, errorMsg, context);
      }
   }
}
