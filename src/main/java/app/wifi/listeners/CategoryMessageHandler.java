/*
 * Turns a category payload into rows on Get_Cat_Activity and tells that activity's handler when
 * they are ready. Records are separated by "::" and each record is passed to ScreenText.splitRow.
 * The resulting arrays are stored in activity.rows, and then message 0 is sent to
 * activity.handler.
 */
package app.wifi.listeners;

import android.os.Handler;
import android.os.Message;

import com.solmevik.phone.app.wifi_service.Get_Cat_Activity;

public final class CategoryMessageHandler extends Handler {
   public final Get_Cat_Activity activity;
   public final String data;

   public CategoryMessageHandler(Get_Cat_Activity activity, String data) {
      this.activity = activity;
      this.data = data;
   }

   @Override
   public void handleMessage(Message message) {
      // Cleared first, so an empty payload, or "::" which splits to zero records, leaves rows null
      // and sends no message.
      activity.rows = null;
      if (!data.equals("")) {
         String[] rawRows = data.split("::");
         if (rawRows.length > 0) {
            // Each inner array is replaced by the one ScreenText.splitRow returns, so the width of 6 does not
            // limit the field count.
            activity.rows = new String[rawRows.length][6];
            int index = 0;
            for (String rawRow : rawRows) {
               String[] fields = aavax.xml.stream.ScreenText.splitRow(rawRow, "!!0", "!!");
               activity.rows[index] = fields;
               index++;
            }
            activity.handler.sendEmptyMessage(0);
         }
      }
   }
}
