/*
 * Parses the payment record string into activity.rows whenever any message arrives, ignoring the
 * message itself. Records are separated by "::", and ScreenText.splitRow cuts each one into
 * fields. The first field of each record becomes paginationKey in turn, so the last record's value
 * remains. After filling rows, it sends message 0 to activity.resultHandler.
 */
package app.reports;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.solmevik.phone.app.Reports.PaymentOperActivity;

import aavax.xml.stream.ScreenText;

public final class PaymentMessageHandler extends Handler {
    public final PaymentOperActivity activity;
    public final String data;

    public PaymentMessageHandler(PaymentOperActivity activity, String data) {
        this.activity  = activity;
        this.data      = data;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void handleMessage(Message msg) {
        String[] phoneArray;
        // Cleared first, so empty data leaves rows null and nothing is sent to resultHandler.
        activity.rows = null;

        if (!data.equals("")) {
            phoneArray = data.split("::");

            // Can be zero even for non-empty data: "::" splits to no elements because trailing
            // empty strings are dropped, which leaves rows null.
            if (phoneArray.length > 0) {
                activity.rows = new String[phoneArray.length][8];
                int x = 0;

                for (String item : phoneArray) {//records
                    String[] result = ScreenText.splitRow(item,"!!0", "!!");
                    // The 8-column row is replaced, so each row's width is whatever ScreenText.splitRow
                    // returns.
                    activity.rows[x] = result;

                    activity.paginationKey = activity.rows[x][0];
                    x++;
                }
                activity.resultHandler.sendEmptyMessage(0);
            }
        }
    }
}
