/*
 * Puts the first value of the chosen StringPair into the tag of RemmittanceRecieverActivity's
 * networkSpinner. A non-StringPair argument throws ClassCastException.
 */
package app.handlers;

import com.solmevik.phone.app.RemmittanceRecieverActivity;

public final class RemittanceTagCallback implements ResultListener {
    public final RemmittanceRecieverActivity activity;

    public RemittanceTagCallback(RemmittanceRecieverActivity remmittanceRecieverActivity) {
        this.activity = remmittanceRecieverActivity;
    }

    @Override
    public final void onResult(Object obj) {
        this.activity.networkSpinner.setTag(((StringPair) obj).first);
    }
}
