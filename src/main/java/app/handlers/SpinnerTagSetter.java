/*
 * Selection listener that stores the chosen pair's first value as the governorate spinner's tag in
 * EXT_NewUserActivity; NewUserSpinnerListener installs it.
 */
package app.handlers;

import com.solmevik.phone.app.EXT_NewUserActivity;

public final class SpinnerTagSetter implements ResultListener {
    public final EXT_NewUserActivity activity;

    public SpinnerTagSetter(EXT_NewUserActivity eXT_NewUserActivity) {
        this.activity = eXT_NewUserActivity;
    }

    @Override
    public void onResult(Object obj) {
        StringPair stringPair = (StringPair) obj;
        activity.governorateSpinner.setTag(stringPair.first);
    }
}
