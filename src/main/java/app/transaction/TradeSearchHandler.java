package app.transaction;

import android.os.Handler;
import android.os.Message;

import com.solmevik.phone.app.additional_service.TradeListActivity;

import aavax.xml.stream.ScreenText;

/**
 * Parses trade rows. Rows are split on "::" and each row is passed to ScreenText.splitRow with "!!0" and "!!".
 */
public final class TradeSearchHandler extends Handler {
    public final TradeListActivity tradeActivity;
    public final String tradeData;

    public TradeSearchHandler(TradeListActivity activity, String data) {
        tradeActivity = activity;
        tradeData = data;
    }

    @Override
    public void handleMessage(Message msg) {
        TradeListActivity activity = tradeActivity;
        // Cleared first, so empty data leaves rows null and no message reaches the activity.
        activity.rows = null;
        String data = tradeData;
        if (!data.equals("")) {
            String[] rows = data.split("::");
            if (rows.length > 0) {
                // Each slot is replaced by the result of ScreenText.splitRow, so the width 3 is not enforced.
                activity.rows = new String[rows.length][3];
                int rowIdx = 0;
                for (String row : rows) {
                    String[] parts = ScreenText.splitRow(row, "!!0", "!!");
                    activity.rows[rowIdx++] = parts;
                }
                // Signals the activity only after every row is filled.
                activity.handler.sendEmptyMessage(0);
            }
        }
    }
}
