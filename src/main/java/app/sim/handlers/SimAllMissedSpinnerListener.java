/*
 * Changes the all-missed form to match the chosen spinner label. Each selection first resets the
 * form. One label shows the missed radio group and the VoLTE checkbox and hides the type group,
 * and the other three reverse that. Each of the four labels sets its own subscriberType code.
 */
package app.sim.handlers;

import android.view.View;
import android.widget.AdapterView;

import com.solmevik.phone.app.sim_NewService.SIM_AllMissedActivity;

public final class SimAllMissedSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final SIM_AllMissedActivity activity;

    public SimAllMissedSpinnerListener(SIM_AllMissedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();
        // The reset comes before the switch, so even an unknown label clears the form.
        activity.resetForm(false);

        switch (item) {
            // This is the only label with subscriberType "1", and the only one that hides
            // typeRadioGroup.
            case "يمن موبايل":
                activity.missedRadioGroup.setVisibility(View.VISIBLE);
                activity.volteCheckBox.setVisibility(View.VISIBLE);
                activity.subscriberType = "1";
                activity.typeRadioGroup.setVisibility(View.GONE);
                break;
            case "يو":
                activity.missedRadioGroup.setVisibility(View.GONE);
                activity.volteCheckBox.setVisibility(View.GONE);
                activity.subscriberType = "2";
                activity.typeRadioGroup.setVisibility(View.VISIBLE);
                break;
            case "سبأفون":
                activity.missedRadioGroup.setVisibility(View.GONE);
                activity.volteCheckBox.setVisibility(View.GONE);
                activity.subscriberType = "3";
                activity.typeRadioGroup.setVisibility(View.VISIBLE);
                break;
            case "واي":
                activity.missedRadioGroup.setVisibility(View.GONE);
                activity.volteCheckBox.setVisibility(View.GONE);
                activity.subscriberType = "4";
                activity.typeRadioGroup.setVisibility(View.VISIBLE);
                break;
            default:
                // An unknown label leaves the visibility and subscriberType as they were after the
                // reset.
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
