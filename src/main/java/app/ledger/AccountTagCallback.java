/*
 * Applies a currency choice, given as a StringPair, to the dashboard. Its first value becomes the
 * currency spinner's tag and the activity's currencyId, and then the balances are refreshed.
 */
package app.ledger;

import android.view.View;

import com.solmevik.phone.app.AccountsService.DashBoardActivity;

import app.handlers.ResultListener;
import app.handlers.StringPair;

public final class AccountTagCallback implements ResultListener {
    public final DashBoardActivity activity;

    public AccountTagCallback(DashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object arg) {
        final StringPair pair = (StringPair) arg;
        final View currencySpinner = activity.currencySpinner;
        currencySpinner.setTag(pair.first);
        activity.currencyId = pair.first;
        // This runs last so that the refresh sees the currencyId stored just above.
        activity.refreshBalances();
    }
}
