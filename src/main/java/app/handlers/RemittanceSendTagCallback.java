/*
 * Stores the first value of each selected StringPair as the tag of RemmittanceSendActivity's
 * networkSpinner. Any other argument type throws ClassCastException.
 */
package app.handlers;

import com.solmevik.phone.app.RemmittanceSendActivity;

public final class RemittanceSendTagCallback implements ResultListener {
    public final RemmittanceSendActivity activity;

    public RemittanceSendTagCallback(RemmittanceSendActivity remmittanceSendActivity) {
        this.activity = remmittanceSendActivity;
    }

    @Override
    public final void onResult(Object obj) {
        this.activity.networkSpinner.setTag(((StringPair) obj).first);
    }
}
