/*
 * Parses the network list payload into Wifi_PaymentActivity.networkRows and signals the activity's
 * updateHandler. Records split on "::" are each passed to ScreenText.splitRow, and message 0 is
 * sent once all rows are stored.
 */
package app.wifi.listeners;

import android.os.Handler;
import android.os.Message;

import com.solmevik.phone.app.wifi_service.Wifi_PaymentActivity;

public final class PaymentMessageHandler extends Handler {

   public final Wifi_PaymentActivity activity;
   public final String data;

   public PaymentMessageHandler(Wifi_PaymentActivity activity, String data) {
      this.activity = activity;
      this.data = data;
   }

   @Override
   public void handleMessage(Message message) {
      // Reset before parsing, so "" or "::" (which splits to zero records) leaves it null and
      // sends nothing. Split also drops trailing empty records, so "a::b::" yields two rows.
      activity.networkRows = null;
      if (!data.equals("")) {
         String[] rawRows = data.split("::");
         if (rawRows.length > 0) {
            // Each inner array is replaced by the one ScreenText.splitRow returns, so the width of 6 does not
            // limit the field count.
            activity.networkRows = new String[rawRows.length][6];
            int index = 0;
            for (String rawRow : rawRows) {
               String[] fields = aavax.xml.stream.ScreenText.splitRow(rawRow, "!!0", "!!");
               activity.networkRows[index] = fields;
               index++;
            }
            activity.updateHandler.sendEmptyMessage(0);
         }
      }
   }
}
