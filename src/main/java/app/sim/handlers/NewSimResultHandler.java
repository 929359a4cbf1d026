/*
 * Handles two events of the new SIM screen. A parent spinner selection refills the dependent town
 * spinner and installs NewSimTagListener on it, and a client info response either opens
 * Sim_Client_Info or shows a toast. Both work by reading and writing the fields of the one
 * New_Sim_Activity passed to the constructor.
 */
package app.sim.handlers;

import android.content.Intent;
import android.widget.Toast;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.sim_NewService.New_Sim_Activity;
import com.solmevik.phone.app.sim_store.Sim_Client_Info;

import java.util.ArrayList;

import app.handlers.AppState;
import app.handlers.ResultListener;
import app.handlers.StringPair;

/**
 * Handles the parent spinner selection and the client info lookup result of New_Sim_Activity.
 */
public final class NewSimResultHandler implements ResultListener, getReqResult {
    public final New_Sim_Activity activity;

    public NewSimResultHandler(New_Sim_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // The cast assumes the spinner always delivers a StringPair, and any other type throws
        // ClassCastException. Its first value becomes the tag and the lookup key.
        StringPair item = (StringPair) result;

        // Remember the selected item and refill the dependent spinner
        activity.birthCitySpinner.setTag(item.first);

        // If the lookup returns null, the town spinner keeps its old items, but its listener, tag
        // and text are still reset below.
        ArrayList<String> hispital_list = activity.dbHelper.getAdministrationList("GOVE", item.first);
        if (hispital_list != null) {
            AppState.registry.fillSpinner(activity.birthTownSpinner, hispital_list, activity.context);
        }
        activity.birthTownSpinner.selectionListener = new NewSimTagListener(activity);
        // The tag and text are cleared so that a town picked under the previous parent is not left
        // in place after the list changes.
        activity.birthTownSpinner.setTag("");
        activity.birthTownSpinner.setText("");
    }

    @Override
    public void getValue(String s) {
        // String.split treats the separator resource as a regular expression and drops trailing
        // empty fields. So "HOLD" followed by just the separator gives one field and reaches the
        // toast branch.
        String[] resArr = s.split(activity.context.getResources().getString(R.string.smstext_parser));
        // Passes when the upper-cased status equals the success resource or HOLD. For example,
        // "HOLD", the separator and "abc" passes the status check, and "abc" is the client data.
        if(resArr[0].toUpperCase().equals(activity.context.getResources().getString(R.string.act_status_success))||resArr[0].toUpperCase().equals("HOLD")) {
            if(resArr.length > 1 && !resArr[1].equals("") && !resArr[1].equals("0")) {
                Intent intent = new Intent(activity.context, Sim_Client_Info.class);

                intent.putExtra("ClintInfo", resArr[1]);
                intent.putExtra("typee", 2);
                // A context that is not an Activity can only start an activity when
                // FLAG_ACTIVITY_NEW_TASK is set.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Sim_Client_Info.selectMode = false;
                activity.context.startActivity(intent);
            }else{
                Toast.makeText(activity.context, "لا يوجد بيانات لعرضها", Toast.LENGTH_LONG).show();
            }
        }else {
            // For any other status, the whole raw response is shown.
            Toast.makeText(activity.context, s, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Errors are dropped with no message.
     */
    @Override
    public void getErrorValue(String s) {
    }

}
