/*
 * Sets the first string of the StringPair result as the tag of PickerOperActivity's status
 * spinner; a result of another type fails the cast with ClassCastException.
 */
package app.reports;

import com.solmevik.phone.app.Reports.PickerOperActivity;

import app.handlers.StringPair;
import app.handlers.ResultListener;

public final class PickerOperStatusTagCallback implements ResultListener {
    public final PickerOperActivity activity;

    public PickerOperStatusTagCallback(PickerOperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        StringPair pair = (StringPair) result;
        activity.transStatusSpinner.setTag(pair.first);
    }
}
