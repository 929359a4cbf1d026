/*
 * Opens a WhatsApp send link for the number typed on WifiCardView. The message text is the service
 * title, selected description and separator joined by newlines.
 */
package app.wifi.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solmevik.phone.app.wifi_service.WifiCardView;

public final class WhatsAppShareClickListener implements View.OnClickListener {
   public final WifiCardView activity;

   public WhatsAppShareClickListener(WifiCardView activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + this.activity.phoneInput.getText().toString() + "&text=" + WifiCardView.serviceTitle + "\n" + WifiCardView.selectedDescription + "\n" + WifiCardView.separator));
      // A VIEW intent, so the system chooses which app opens the link.
      this.activity.context.startActivity(intent);
   }
}
