/*
 * Turns a "::"-separated payload into the activity's channel_as_Data table and then notifies
 * CatproductsHandler. ProductsResponseListener creates this handler, and HandlerPingThread
 * triggers it with an empty message.
 */
package app.payment;

import android.os.Handler;
import android.os.Message;

import com.solmevik.phone.app.ChannelSer.ChannelsCategoryActivity;

import java.lang.reflect.Array;

import aavax.xml.stream.ScreenText;

/**
 * Runs on the looper of the thread that created it and rebuilds channel_as_Data from the payload.
 */
public final class ProductsParseHandler extends Handler {

    public final String payload;
    public final ChannelsCategoryActivity activity;

    public ProductsParseHandler(ChannelsCategoryActivity activity, String payload) {
        super();
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void handleMessage(Message msg) {
        ChannelsCategoryActivity activity = this.activity;
        // Clearing the table first means an empty payload leaves channel_as_Data null and no
        // notification is sent.
        activity.channel_as_Data = null;

        String payload = this.payload;
        String[] inputs;
        if (!payload.equals("")) {
            inputs = payload.split("::");
            int count = inputs.length;
            // A payload made only of separators, such as "::", yields zero records, so nothing is
            // allocated; two records give a table of length 2.
            if (count > 0) {
                // The row width of 6 is only the initial allocation; each row is then replaced by
                // whatever splitRow returns.
                activity.channel_as_Data = (String[][])Array.newInstance(String.class, new int[]{count, 6});
                int j = 0;
                for (String input : inputs) {
                    String delim = "!!";
                    String[] parts = ScreenText.splitRow(input, "!!0", delim);
                    activity.channel_as_Data[j] = parts;
                    ++j;
                }

                // Notifies CatproductsHandler, unlike ChannelsParseHandler, which notifies
                // productsHandler.
                activity.CatproductsHandler.sendEmptyMessage(0);
            }
        }
    }
}
