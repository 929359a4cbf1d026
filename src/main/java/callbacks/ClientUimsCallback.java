package callbacks;

import android.content.Intent;
import android.widget.Toast;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.sim_store.Sim_Client_Info;

/**
 * Reply to the SIM stock query of Transfer_Sim (GETCLIENTUIMS). With SIM rows it opens
 * Sim_Client_Info to pick one; the pick comes back through Sim_Client_Info.callback, which
 * Transfer_Sim set. An empty or "0" list shows a message, any other status the raw reply.
 */
public final class ClientUimsCallback implements getReqResult {

    @Override
    public void getValue(String s) {
        BaseActivity ctx = BaseActivity.currentActivity;
        String[] resArr = s.split(ctx.getResources().getString(R.string.smstext_parser));
        if (resArr[0].toUpperCase().equals(ctx.getResources().getString(R.string.act_status_success)) || resArr[0].toUpperCase().equals("HOLD")) {
            if (resArr.length > 1 && !resArr[1].equals("") && !resArr[1].equals("0")) {
                Intent intent = new Intent(ctx, Sim_Client_Info.class);
                intent.putExtra("ClintInfo", resArr[1]);
                intent.putExtra("typee", 2);
                // A tap on a SIM hands it to the callback instead of querying its details.
                Sim_Client_Info.selectMode = false;
                ctx.startActivity(intent);
            } else {
                Toast.makeText(ctx, "لا يوجد بيانات لعرضها", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(ctx, s, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void getErrorValue(String s) {
    }
}
