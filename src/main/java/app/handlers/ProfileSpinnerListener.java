/*
 * When a province is selected, records its id as the province spinner's tag and reloads the
 * governorate spinner with the "GOVE" administration entries for that id. It then clears the
 * governorate selection.
 */
package app.handlers;

import com.solmevik.phone.app.sys_ProfileActivity;

import java.util.ArrayList;

public final class ProfileSpinnerListener implements ResultListener {
    private final sys_ProfileActivity activity;
    public ProfileSpinnerListener(sys_ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        StringPair values = (StringPair) result;
        activity.provinceSpinner.setTag(values.first);
        ArrayList _list = null;
        // The list is looked up with the province id, so the governorate choices depend on the
        // chosen province.
        _list = AppState.prefs.getAdministrationList("GOVE", values.first);
        // A null list leaves the spinner's previous items in place.
        if (_list != null) {
            activity.imageHelper.fillSpinner(activity.governorateSpinner, _list, activity.activity);
        }
        // Tag "0" and empty text clear any governorate picked under the previous province. The new
        // tag setter records the next pick.
        activity.governorateSpinner.selectionListener = new ProfileGovernorateTagSetter(activity);
        activity.governorateSpinner.setTag("0");
        activity.governorateSpinner.setText("");
    }
}
