/*
 * Click handler on MainActivity2 that opens RemmittanceSendActivity after setting its static title
 * and operation token.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.MainActivity2;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RemmittanceSendActivity;

public final class RemittanceSendButtonListener implements View.OnClickListener {
    public final MainActivity2 activity;

    @Override
    public final void onClick(View view) {
        MainActivity2 mainActivity2 = this.activity;
        // Title and operationToken 75 travel through static fields and must be set before the
        // start.
        RemmittanceSendActivity.titleText = mainActivity2.getString(R.string.act_remmittance_send_title);
        RemmittanceSendActivity.operationToken = 75;
        // The title comes from the activity's own getString, but the start goes through
        // mainActivity2.context. NEW_TASK lets that start succeed even if the context is not an
        // Activity.
        Intent intent = new Intent(mainActivity2.context, RemmittanceSendActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity2.context.startActivity(intent);
    }

    public RemittanceSendButtonListener(MainActivity2 mainActivity2) {
        this.activity = mainActivity2;
    }
}
