/*
 * Turns a "::"-separated payload into the activity's channel_as_Data table and then notifies the
 * activity's productsHandler. ChannelCatsResultListener creates this handler, and
 * ParseHandlerThread triggers it with an empty message.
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
public final class ChannelsParseHandler extends Handler {

    public final String payload;
    public final ChannelsCategoryActivity activity;

    public ChannelsParseHandler(ChannelsCategoryActivity activity, String payload) {
        super();
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void handleMessage(Message msg) {
        ChannelsCategoryActivity self = this.activity;
        // The table is cleared first, so an empty payload leaves channel_as_Data null.
        self.channel_as_Data = null;
        String payload = this.payload;
        if(!payload.equals("")) {
            // Each "::"-separated record becomes one row of the table
            String[] inputs = payload.split("::");
            // A payload made only of separators, such as "::", splits into zero records; the table
            // then stays null and no notification is sent.
            if(inputs.length > 0) {
                // Each row is allocated with width 6, but splitRow's result replaces the whole
                // row, so the final row length is whatever splitRow returns.
                self.channel_as_Data = (String[][]) Array.newInstance(String.class, new int[]{inputs.length, 6});
                int j = 0;
                for(String input : inputs) {
                    String[] row = ScreenText.splitRow(input, "!!0", "!!");
                    self.channel_as_Data[j] = row;
                    ++j;
                }

                // productsHandler is reached only when at least one record was parsed.
                self.productsHandler.sendEmptyMessage(0);
            }
        }
    }
}
