package games;

import android.widget.Toast;

import com.solmevik.phone.app.InterntPurches.Main_Purches;
import com.solmevik.phone.app.R;

/**
 * Posted to the main looper when the games query gives no cursor; shows the missing-database
 * message.
 */
public final class QueryFailedTask implements Runnable {
    public final Main_Purches purches;

    public QueryFailedTask(Main_Purches purches) {
        this.purches = purches;
    }

    @Override
    public final void run() {
        Toast.makeText(purches.context, purches.context.getResources().getString(R.string.db_misseddb), Toast.LENGTH_LONG).show();
    }
}
