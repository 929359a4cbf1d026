/*
 * When a governorate is selected, stores the first string of the chosen pair as the governorate
 * spinner's tag. The result must be a StringPair.
 */
package app.handlers;

import com.solmevik.phone.app.sys_ProfileActivity;

public final class ProfileGovernorateTagSetter implements ResultListener {
    private final sys_ProfileActivity activity;
    public ProfileGovernorateTagSetter(sys_ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        StringPair values = (StringPair) result;
        activity.governorateSpinner.setTag(values.first);
    }
}
