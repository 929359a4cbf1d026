/*
 * Click listener on MainActivity1 that opens RemmittanceSendActivity to send a remittance. It
 * passes the title text and operation token 75 through that activity's static fields before
 * starting it.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.MainActivity1;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RemmittanceSendActivity;

public final class RemittanceSendClickListener implements View.OnClickListener {
    public final MainActivity1 activity;

    public RemittanceSendClickListener(MainActivity1 mainActivity1) {
        this.activity = mainActivity1;
    }

    @Override
    public void onClick(View view) {
        MainActivity1 activity = this.activity;
        RemmittanceSendActivity.titleText = activity.getString(R.string.act_remmittance_send_title);
        // These statics are set before startActivity because the intent carries no extras.
        RemmittanceSendActivity.operationToken = 75;
        Intent intent = new Intent(activity.context, RemmittanceSendActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.context.startActivity(intent);
    }
}
