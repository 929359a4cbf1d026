/*
 * Click listener on MainActivity2 that sets RemmittanceRecieverActivity's static title, from the
 * receive-title string resource, and its transaction type to 76. It then starts that activity in a
 * new task.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.MainActivity2;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RemmittanceRecieverActivity;

public final class RemittanceReceiveClickListener implements View.OnClickListener {
    public final MainActivity2 activity;

    public RemittanceReceiveClickListener(MainActivity2 activity) { this.activity = activity; }

    @Override
    public final void onClick(View v) {
        MainActivity2 a = this.activity;
        RemmittanceRecieverActivity.titleText = a.getString(R.string.act_remmittance_recieve_title);
        // These statics are set before the launch and keep their values until something overwrites
        // them.
        RemmittanceRecieverActivity.transType = 76;
        Intent remmittRecieve = new Intent(a.context, RemmittanceRecieverActivity.class);
        remmittRecieve.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        a.context.startActivity(remmittRecieve);
    }
}
