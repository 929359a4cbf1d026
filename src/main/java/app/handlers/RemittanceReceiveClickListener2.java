/*
 * Click listener on MainActivity1 that opens RemmittanceRecieverActivity to receive a remittance.
 * It passes the title text and transaction type 76 through that activity's static fields before
 * starting it.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.MainActivity1;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RemmittanceRecieverActivity;

public final class RemittanceReceiveClickListener2 implements View.OnClickListener {
    public final MainActivity1 activity;

    public RemittanceReceiveClickListener2(MainActivity1 mainActivity1) {
        this.activity = mainActivity1;
    }

    @Override
    public void onClick(View view) {
        MainActivity1 activity = this.activity;
        RemmittanceRecieverActivity.titleText = activity.getString(R.string.act_remmittance_recieve_title);
        // These statics are set before startActivity because the intent carries no extras.
        RemmittanceRecieverActivity.transType = 76;
        Intent intent = new Intent(activity.context, RemmittanceRecieverActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.context.startActivity(intent);
    }
}
