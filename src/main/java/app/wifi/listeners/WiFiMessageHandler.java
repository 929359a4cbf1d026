/*
 * Parses a payload into WifiCardView.rows and then sends message 0 to that activity's handler.
 * Records are split on "::" and each one goes through ScreenText.splitRow.
 */
package app.wifi.listeners;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.solmevik.phone.app.wifi_service.WifiCardView;

public final class WiFiMessageHandler extends Handler {
   public final WifiCardView activity;
   public final String data;

   public WiFiMessageHandler(WifiCardView activity, String data) {
      this.activity = activity;
      this.data = data;
   }

   @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
   @Override
   public void handleMessage(Message msg) {
      // Cleared first, so an empty payload leaves rows null and sends no message. "x::" gives one
      // row, because split drops trailing empty records.
      this.activity.rows = null;
      if (!this.data.equals("")) {
         String[] arrdata = this.data.split("::");
         if (arrdata.length > 0) {
            // Each inner array is replaced by the one ScreenText.splitRow returns, so the width of 6 does not
            // limit the field count.
            this.activity.rows = new String[arrdata.length][6];
            int n = 0;
            // The loop variable shadows the data field, which is why the field is read through
            // this above.
            for (String data : arrdata) {
               String[] arr_data = aavax.xml.stream.ScreenText.splitRow(data, "!!0", "!!");
               this.activity.rows[n] = arr_data;
               ++n;
            }
            this.activity.handler.sendEmptyMessage(0);
         }
      }
   }
}
