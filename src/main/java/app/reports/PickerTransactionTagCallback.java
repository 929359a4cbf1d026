/*
 * Sets the first string of the StringPair result as the tag of PickerActivity's transaction
 * spinner; a result of another type fails the cast with ClassCastException.
 */
package app.reports;

import com.solmevik.phone.app.Reports.PickerActivity;

import app.handlers.StringPair;
import app.handlers.ResultListener;

public final class PickerTransactionTagCallback implements ResultListener {
    public final PickerActivity activity;

    public PickerTransactionTagCallback(PickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        StringPair pair = (StringPair) result;
        activity.transactionSpinner.setTag(pair.first);
    }
}
