/*
 * Reacts to a province being picked in EXT_NewUserActivity. It stores the chosen pair's first
 * value as the province spinner's tag, refills the governorate spinner from the administration
 * list for that province, and resets the governorate selection.
 */
package app.handlers;

import com.solmevik.phone.app.EXT_NewUserActivity;
import com.solmevik.phone.app.EditSpinner;

import formatting.DateTextFormatter;

import java.util.ArrayList;

public final class NewUserSpinnerListener implements ResultListener {
    public final EXT_NewUserActivity activity;

    public NewUserSpinnerListener(EXT_NewUserActivity eXT_NewUserActivity) {
        this.activity = eXT_NewUserActivity;
    }

    @Override
    public void onResult(Object obj) {
        StringPair stringPair = (StringPair) obj;
        EXT_NewUserActivity activity = this.activity;
        activity.provinceSpinner.setTag(stringPair.first);
        // Looks up "GOVE" entries under the selected province key. When the lookup returns null,
        // the governorate spinner keeps its old items but is still cleared below.
        ArrayList administrationList = AppState.prefs.getAdministrationList("GOVE", stringPair.first);
        if (administrationList != null) {
            DateTextFormatter spinnerAdapter = activity.spinnerAdapter;
            EditSpinner editSpinner = activity.governorateSpinner;
            EXT_NewUserActivity eXT_NewUserActivity = activity.context;
            // Throws if spinnerAdapter is null, even though fillSpinner is static.
            spinnerAdapter.getClass();
            DateTextFormatter.fillSpinner(editSpinner, administrationList, eXT_NewUserActivity);
        }
        EditSpinner editSpinner3 = activity.governorateSpinner;
        // A fresh SpinnerTagSetter is installed on every province change, and the tag "0" with
        // empty text marks that no governorate is chosen yet.
        editSpinner3.selectionListener = new SpinnerTagSetter(activity);
        editSpinner3.setTag("0");
        activity.governorateSpinner.setText("");
    }
}
