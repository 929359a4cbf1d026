/*
 * Applies a currency picked from a list to the buy and sell screen. The pair's first value becomes
 * the spinner tag and currencyId, and that currency's price row is read from priceRepository to
 * set the amount hint.
 */
package app.transaction;

import static com.solmevik.phone.app.BaseActivity.currentActivity;

import android.widget.Toast;

import com.solmevik.phone.app.additional_service.Buy_Sale_CurrencyActivity;

import app.handlers.ResultListener;
import app.handlers.StringPair;

public final class CurrencySelectHandler implements ResultListener {
    public final Buy_Sale_CurrencyActivity currencySelectActivity;

    public CurrencySelectHandler(Buy_Sale_CurrencyActivity activity) {
        currencySelectActivity = activity;
    }

    @Override
    public void onResult(Object result) {
        // The result has to be a StringPair; any other type throws ClassCastException.
        StringPair pair = (StringPair) result;
        Buy_Sale_CurrencyActivity activity = currencySelectActivity;
        activity.currencyTypeSpinner.setTag(pair.first);
        activity.currencyId = pair.first;
        activity.priceParts = activity.priceRepository.getCurrency(activity.currencyId);
        // An empty price row means no prices are stored. Otherwise index 1 is used as the currency
        // name, so a row needs at least two entries.
        if (activity.priceParts.length > 0) {
            activity.amountEdit.setHint("المبلغ بالعملة " + activity.priceParts[1]);
        } else {
            Toast.makeText(currentActivity, "لم يتم تحديد اسعار العملات", Toast.LENGTH_LONG).show();
        }
    }
}
