/*
 * When a price plan is selected, stores the first string of the chosen pair as the price plan
 * spinner's tag. The result must be a StringPair.
 */
package app.handlers;

import com.solmevik.phone.app.sys_ProfileActivity;

public final class ProfilePricePlanTagSetter implements ResultListener {
    private final sys_ProfileActivity activity;
    public ProfilePricePlanTagSetter(sys_ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        StringPair values = (StringPair) result;
        activity.pricePlanSpinner.setTag(values.first);
    }
}
