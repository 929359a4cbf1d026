/*
 * Handler that, when its message arrives, turns the balance text it was built with into rows on
 * Balances_Activity and then signals the activity's resultHandler. Entries are separated by "::",
 * and ScreenText.splitRow splits each entry into columns.
 */
package app.handlers2;

import android.os.Handler;
import android.os.Message;

import com.solmevik.phone.app.OtherServices.Balances_Activity;

import aavax.xml.stream.ScreenText;

public final class BalanceParseHandler extends Handler
{
    public final Balances_Activity activity;
    public final String data;

    public BalanceParseHandler(Balances_Activity activity, String data){
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Reset first, so for an empty data string balanceRows stays null and resultHandler is
        // never signalled.
        activity.balanceRows = null;
        if (!data.equals("")) {
            String[] balanceEntries = data.split("::");
            if (balanceEntries.length > 0) {
                activity.balanceRows = new String[balanceEntries.length][3];
                int idx = 0;
                for (String entry : balanceEntries) {
                    activity.balanceRows[idx++] = ScreenText.splitRow(entry, "!!0", "!!");
                }
                // Sent only after every row is filled, so the receiver sees the complete table.
                activity.resultHandler.sendEmptyMessage(0);
            }
        }
    }
}
