/*
 * Handles the trade search reply, split on smstext_parser. A failure becomes a toast. A success or
 * HOLD reply whose field 1 is "TradeSearch" hands field 2 to a TradeSearchHandler, which a
 * DelayedMessageThread triggers to fill the activity's rows.
 */
package app.transaction;

import android.widget.Toast;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.additional_service.TradeListActivity;

public final class TradeSearchResultHandler implements getReqResult {
    public final TradeListActivity tradeListActivity;

    public TradeSearchResultHandler(TradeListActivity activity) {
        tradeListActivity = activity;
    }

    @Override
    public void getValue(String value) {
        TradeListActivity activity = tradeListActivity;
        String[] parts = value.split(activity.context.getResources().getString(R.string.smstext_parser));
        if (!parts[0].toUpperCase().equals(activity.context.getResources().getString(R.string.act_status_success)) && !parts[0].toUpperCase().equals("HOLD")) {
            if (parts.length >= 3) {
                Toast.makeText(activity.context, "(" + parts[1] + "): " + parts[2], Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity.context, value, Toast.LENGTH_LONG).show();
            }
        } else if (parts[1].equals("TradeSearch")) {
            String data = parts[2];
            // The handler is created on the calling thread, so the rows are parsed there and not
            // on the delay thread.
            TradeSearchHandler handler = new TradeSearchHandler(activity, data);
            new DelayedMessageThread(handler).start();
        }
    }

    @Override
    public void getErrorValue(String s) {
    }
}
