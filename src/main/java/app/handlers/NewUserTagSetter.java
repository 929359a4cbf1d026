/*
 * Selection listener that records the chosen pair's first value as the tag of the person-type
 * spinner in EXT_NewUserActivity; the cast assumes a StringPair.
 */
package app.handlers;

import com.solmevik.phone.app.EXT_NewUserActivity;

public final class NewUserTagSetter implements ResultListener {
    public final EXT_NewUserActivity activity;

    public NewUserTagSetter(EXT_NewUserActivity eXT_NewUserActivity) {
        this.activity = eXT_NewUserActivity;
    }

    @Override
    public void onResult(Object obj) {
        StringPair stringPair = (StringPair) obj;
        activity.personTypeSpinner.setTag(stringPair.first);
    }
}
