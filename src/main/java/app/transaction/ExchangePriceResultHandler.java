/*
 * Handles the exchange price reply, split on "#". For OK or HOLD, field 4 is parsed into a table
 * of currency rows and stored with prefs.saveCurrencies, and two seconds later the activity
 * reloads its currencies. Any other status is shown whole as a toast.
 */
package app.transaction;

import static app.handlers.AppState.prefs;

import android.os.Handler;
import android.widget.Toast;

import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.additional_service.ExchangePriceActivity;

public final class ExchangePriceResultHandler implements getReqResult {
    public final ExchangePriceActivity exchangePriceActivity;

    public ExchangePriceResultHandler(ExchangePriceActivity activity) {
        exchangePriceActivity = activity;
    }

    @Override
    public void getValue(String value) {
        String[] parts = value.split("#");
        if (parts[0].equalsIgnoreCase("OK") || parts[0].equalsIgnoreCase("HOLD")) {
            // This read is outside the try, so a reply with fewer than five fields throws here.
            String data = parts[4];
            // Rows are separated by "::", values within a row by "!!"
            String[][] parsed = null;
            try {
                if (!data.equals("")) {
                    String[] rows = data.split("::");
                    if (rows.length > 0) {
                        String[] firstCols = rows[0].split("!!");
                        // The column count comes from the first row only. Each slot is then
                        // replaced by its own row's split, so "A!!1::B!!2!!3" gives rows of widths
                        // 2 and 3.
                        parsed = new String[rows.length][firstCols.length];
                        int idx = 0;
                        for (String row : rows) {
                            parsed[idx++] = row.split("!!");
                        }
                    }
                }
            } catch (Exception ex) {
                // malformed data; leave parsed as null
            }
            // An empty data field or a parse exception leaves parsed null, and null is what gets
            // saved.
            prefs.saveCurrencies(parsed);
            // The Handler binds to the calling thread's looper, which runs loadCurrencies after
            // 2000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exchangePriceActivity.loadCurrencies();
                }
            }, 2000);
        } else {
            Toast.makeText(exchangePriceActivity.activityContext, value, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void getErrorValue(String s) {
    }
}
