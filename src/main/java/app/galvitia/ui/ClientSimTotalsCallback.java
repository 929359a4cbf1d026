package app.galvitia.ui;

import android.content.Intent;
import android.widget.Toast;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.sim_store.Sim_Client_Info;
import com.solmevik.phone.app.sim_store.Sim_StoreActivity;

/**
 * Result callback for the Sim_StoreActivity customer search.
 * On success, launches {@link Sim_Client_Info} with the client data string
 * and typee 1.
 */
public final class ClientSimTotalsCallback implements getReqResult {

    public final Sim_StoreActivity activity;

    public ClientSimTotalsCallback(Sim_StoreActivity activity) { this.activity = activity; }

    @Override
    public void getValue(String value) {
        Sim_StoreActivity a = activity;
        // Every reply ends the search's wait, whatever its fields.
        a.progressHud.dismiss();
        String[] w = value.split(a.activityContext.getResources().getString(R.string.smstext_parser));

        if (w[0].toUpperCase().equals(a.activityContext.getResources().getString(R.string.act_status_success)) ||
                w[0].toUpperCase().equals("HOLD")) {
            // The launch needs a non-empty, non-"0" data field; without one a success reply opens
            // nothing.
            if (w.length > 1 && !w[1].equals("") && !w[1].equals("0")) {
                Intent i_open = new Intent(a.activityContext, Sim_Client_Info.class);
                i_open.putExtra("ClintInfo", w[1]);
                i_open.putExtra("typee", 1);
                i_open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A selection flow (new SIM, lost SIM, transfer) may have left the static off; a tap
                // here queries the SIM's details.
                Sim_Client_Info.selectMode = true;
                a.activityContext.startActivity(i_open);
            }
        } else {
            // A failure reply with three or more fields shows "(w[1]): w[2]", e.g. "(E5): text"; a
            // shorter one shows the raw reply.
            if (w.length >= 3) {
                Toast.makeText(a.activityContext, "(" + w[1] + "): " + w[2], Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(a.activityContext, value, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void getErrorValue(String err) {
        // A request error only makes the HUD call.
        activity.progressHud.dismiss();
    }
}
