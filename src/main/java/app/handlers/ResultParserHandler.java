/*
 * Handler that, on any message, parses a stored result string into OperationAppActivity.operations
 * and then signals the activity's resultHandler. Rows are split on "::" and columns by
 * ScreenText.splitRow. The first column of the last row becomes lastRowId, which
 * OperationPollHandler needs before it will load more.
 */
package app.handlers;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;

import com.solmevik.phone.app.OperationAppActivity;

import java.lang.reflect.Array;

import aavax.xml.stream.ScreenText;

public final class ResultParserHandler extends Handler {
    public final OperationAppActivity activity;
    public final String data;

    public ResultParserHandler(OperationAppActivity operationAppActivity, String data) {
        this.activity = operationAppActivity;
        this.data = data;
    }

    @Override
    @TargetApi(16)
    public void handleMessage(Message message) {
        // Operations are cleared first, so an empty result leaves them null and sends no signal.
        activity.operations = null;
        String data = this.data;
        if (data.equals("")) {
            return;
        }

        // Rows are separated by "::"; each row is split into its columns
        String[] split = data.split("::");
        if (split.length > 0) {
            int index = 0;
            int length = split.length;
            // The outer array is sized to the row count with eight columns per row, but each row
            // is then replaced by the array that splitRow returns.
            String[][] strings = (String[][]) Array.newInstance(String.class, length, 8);
            activity.operations = strings;
            for (String item : split) {
                String[] delimited = ScreenText.splitRow(item, "!!0", "!!");
                activity.operations[index] = delimited;
                activity.lastRowId = delimited[0];
                index++;
            }
            activity.resultHandler.sendEmptyMessage(0);
        }
    }
}
