/*
 * Selection listener that stores the chosen pair's first value as the commission-category
 * spinner's tag in sys_ProfileActivity; a non-StringPair argument throws ClassCastException.
 */
package app.handlers;

import com.solmevik.phone.app.sys_ProfileActivity;

public final class ProfileCommissionTagSetter implements ResultListener {
    public final sys_ProfileActivity activity;

    public ProfileCommissionTagSetter(sys_ProfileActivity sys_ProfileActivity) {
        this.activity = sys_ProfileActivity;
    }

    @Override
    public void onResult(Object obj) {
        StringPair stringPair = (StringPair) obj;
        activity.commissionCategorySpinner.setTag(stringPair.first);
    }
}
