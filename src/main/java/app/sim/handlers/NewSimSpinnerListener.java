/*
 * Maps each of four fixed spinner labels to a SIM type code and to the two static key names on
 * New_Sim_Activity. It then asks the activity to rebuild its spinners and its operation code.
 * ymGroup is hidden for every label, and voltyCheck is shown only for the fourth.
 */
package app.sim.handlers;

import android.view.View;
import android.widget.AdapterView;

import com.solmevik.phone.app.sim_NewService.New_Sim_Activity;

public final class NewSimSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final New_Sim_Activity activity;

    public NewSimSpinnerListener(New_Sim_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();
        // Any label that is not one of the four returns early, so the type, the keys and the
        // spinners stay as they were.
        switch (item) {
            case "سبأفون":
                activity.ymGroup.setVisibility(View.GONE);
                activity.voltyCheck.setVisibility(View.GONE);
                activity.simType = "3";
                // NEW_NUM_TYPE and NEW_NUM_TYPE_COST are static, so the value set here is shared
                // by every New_Sim_Activity instance.
                New_Sim_Activity.NEW_NUM_TYPE = "NEWNUMTYPE3";
                New_Sim_Activity.NEW_NUM_TYPE_COST = "NEWNUMTYPECOST3";
                break;
            case "يو":
                New_Sim_Activity.NEW_NUM_TYPE = "NEWNUMTYPE2";
                New_Sim_Activity.NEW_NUM_TYPE_COST = "NEWNUMTYPECOST2";
                activity.ymGroup.setVisibility(View.GONE);
                activity.voltyCheck.setVisibility(View.GONE);
                activity.simType = "2";
                break;
            case "واي":
                activity.ymGroup.setVisibility(View.GONE);
                activity.voltyCheck.setVisibility(View.GONE);
                activity.simType = "4";
                New_Sim_Activity.NEW_NUM_TYPE = "NEWNUMTYPE4";
                New_Sim_Activity.NEW_NUM_TYPE_COST = "NEWNUMTYPECOST4";
                break;
            case "يمن موبايل":
                activity.ymGroup.setVisibility(View.GONE);
                activity.voltyCheck.setVisibility(View.VISIBLE);
                activity.simType = "1";
                New_Sim_Activity.NEW_NUM_TYPE = "NEWNUMTYPE";
                New_Sim_Activity.NEW_NUM_TYPE_COST = "NEWNUMTYPECOST";
                break;
            default:
                return;
        }

        // Runs only after simType and both keys are set for the chosen label.
        activity.initSpinners();
        activity.updateOperationCode();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
