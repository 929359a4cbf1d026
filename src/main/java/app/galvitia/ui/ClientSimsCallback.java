package app.galvitia.ui;

import android.content.Intent;
import android.widget.Toast;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.sim_store.Sim_Client_Info;
import com.solmevik.phone.app.sim_store.Sim_StoreActivity;

/**
 * Alternate result callback for the Sim_StoreActivity customer search.
 * On success, launches {@link Sim_Client_Info} with the client data string
 * and typee 2.
 */
public final class ClientSimsCallback implements getReqResult {

    public final Sim_StoreActivity activity;

    public ClientSimsCallback(Sim_StoreActivity activity) { this.activity = activity; }

    @Override
    public void getValue(String value) {
        Sim_StoreActivity a = activity;
        String[] w = value.split(a.activityContext.getResources().getString(R.string.smstext_parser));

        if (w[0].toUpperCase().equals(a.activityContext.getResources().getString(R.string.act_status_success)) ||
                w[0].toUpperCase().equals("HOLD")) {
            // Every success makes this HUD call; the launch branch makes it again below.
            a.progressHud.dismiss();

            // Unlike the primary search callback, an empty or "0" data field shows a no-data toast
            // instead of doing nothing.
            if (w.length > 1 && !w[1].equals("") && !w[1].equals("0")) {
                a.progressHud.dismiss();
                Intent i_open = new Intent(a.activityContext, Sim_Client_Info.class);
                i_open.putExtra("ClintInfo", w[1]);
                // typee 2 tells this launch apart from the primary search, which passes 1.
                i_open.putExtra("typee", 2);
                i_open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A selection flow (new SIM, lost SIM, transfer) may have left the static off; a tap
                // here queries the SIM's details.
                Sim_Client_Info.selectMode = true;
                a.activityContext.startActivity(i_open);
            } else {
                Toast.makeText(a.activityContext, "لا يوجد بيانات لعرضها", Toast.LENGTH_LONG).show();
            }
        } else {
            // A failure always shows the raw reply, whatever the field count.
            a.progressHud.dismiss();
            Toast.makeText(a.activityContext, value, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void getErrorValue(String err) {
        activity.progressHud.dismiss();
    }
}
