package app.handlers;

import android.os.Handler;
import android.os.Message;

import aavax.xml.stream.ScreenText;

import com.solmevik.phone.app.MainActivity;

public final class MessageSplitHandler extends Handler {
    public final MainActivity activity;
    public final String message;

    public MessageSplitHandler(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void handleMessage(Message msg) {
        // Cleared first, so an empty message leaves notifications null and sends nothing.
        activity.notifications = null;
        if (!message.equals("")) {
            // Rows are split on "::" and fields by ScreenText.splitRow. messageHandler gets message 0 once all
            // rows are stored.
            String[] resultArray = message.split("::");
            if (resultArray.length > 0) {
                activity.notifications = new String[resultArray.length][8];
                int i = 0;
                for (String row : resultArray) {
                    String[] columns = ScreenText.splitRow(row, "!!0", "!!");
                    activity.notifications[i] = columns;
                    i++;
                }
                activity.messageHandler.sendEmptyMessage(0);
            }
        }
    }
}
