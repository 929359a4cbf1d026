/*
 * Shares the service title, selected description and separator as plain text, one per line,
 * through an ACTION_SEND intent restricted to the Telegram package.
 */
package app.wifi.listeners;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.wifi_service.WifiCardView;

public final class TelegramShareClickListener implements View.OnClickListener {

   public final WifiCardView activity;

   public TelegramShareClickListener(WifiCardView activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      Intent intent = new Intent("android.intent.action.SEND");
      intent.setType("text/plain");
      intent.setPackage("org.telegram.messenger");
      intent.putExtra("android.intent.extra.TEXT", WifiCardView.serviceTitle + "\n" + WifiCardView.selectedDescription + "\n" + WifiCardView.separator);
      // Wrapped in a chooser that has no title.
      this.activity.context.startActivity(Intent.createChooser(intent, (CharSequence)null));
   }
}
