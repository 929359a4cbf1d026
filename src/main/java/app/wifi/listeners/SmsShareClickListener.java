/*
 * Opens an SMS compose screen for the number typed on WifiCardView. The body is prefilled with the
 * service title, selected description and separator, each on its own line.
 */
package app.wifi.listeners;

import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.view.View;

import com.solmevik.phone.app.wifi_service.WifiCardView;

public final class SmsShareClickListener implements View.OnClickListener {
   public final WifiCardView activity;

   public SmsShareClickListener(WifiCardView activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      String number = this.activity.phoneInput.getText().toString();
      String text = WifiCardView.serviceTitle + "\n" + WifiCardView.selectedDescription + "\n" + WifiCardView.separator;
      Uri uri = Uri.parse("smsto:" + number);

      String defaultPackage = Telephony.Sms.getDefaultSmsPackage(this.activity.context);
      Intent smsIntent = new Intent(Intent.ACTION_VIEW, uri);
      smsIntent.putExtra("sms_body", text);
      // With no default SMS app, the intent stays untargeted and the system picks a handler for
      // the smsto URI.
      if (defaultPackage != null) {
         smsIntent.setPackage(defaultPackage);
      }

      this.activity.context.startActivity(smsIntent);
   }
}
