/*
 * Handles a client lookup response on the all-missed screen. It splits the response, and on a
 * success or HOLD status with a usable second field it opens Sim_Client_Info. Otherwise it shows a
 * toast.
 */
package app.sim.handlers;

import android.content.Intent;
import android.widget.Toast;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.sim_NewService.SIM_AllMissedActivity;
import com.solmevik.phone.app.sim_store.Sim_Client_Info;

/**
 * Opens the client info screen when the response carries client data.
 */
public final class SimAllMissedCallback implements getReqResult {
    public final SIM_AllMissedActivity activity;

    public SimAllMissedCallback(SIM_AllMissedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void getValue(String s) {
        SIM_AllMissedActivity ctx = activity;
        // The separator resource is used as a regular expression, and trailing empty fields are
        // dropped.
        String[] resArr = s.split(ctx.hostActivity.getResources().getString(R.string.smstext_parser));
        if (resArr[0].toUpperCase().equals(ctx.hostActivity.getResources().getString(R.string.act_status_success))||resArr[0].toUpperCase().equals("HOLD")) {
            // A missing, empty or "0" second field counts as no data. For example, "HOLD", the
            // separator and "0" leads to the toast below.
            if(resArr.length > 1 && !resArr[1].equals("") && !resArr[1].equals("0")) {
                Intent intent = new Intent(ctx.hostActivity, Sim_Client_Info.class);

                intent.putExtra("ClintInfo", resArr[1]);
                intent.putExtra("typee", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The static selectMode is cleared before the start, so the new screen opens with
                // it false.
                Sim_Client_Info.selectMode = false;
                ctx.hostActivity.startActivity(intent);
            }else{
                Toast.makeText(ctx.hostActivity, "لا يوجد بيانات لعرضها", Toast.LENGTH_LONG).show();
            }
        }else {
            // On a status other than success or HOLD, the whole raw response is shown.
            Toast.makeText(ctx.hostActivity, s, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Errors are ignored.
     */
    @Override
    public final void getErrorValue(String s) {}
}
