/*
 * Stores the first value of a selected pair as the tag on the activity's purpose spinner.
 */
package app.handlers;

import com.solmevik.phone.app.RemmittanceSendActivity;

public final class RemittancePurposeTagSetter implements ResultListener {
    public final RemmittanceSendActivity activity;

    public RemittancePurposeTagSetter(RemmittanceSendActivity activity) { this.activity = activity; }

    @Override
    public final void onResult(Object selected) {
        // Input that is not a StringPair throws ClassCastException, and null fails with
        // NullPointerException at sp.first.
        StringPair sp = (StringPair) selected;
        this.activity.purposeSpinner.setTag(sp.first);
    }
}
