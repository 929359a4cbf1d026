/*
 * Opens the money transfer screen when clicked, setting that screen's static title from the
 * act_trasfer_money string just before starting it.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.MainActivity2;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mgr_TransferActivity;

public final class TransferClickListener implements View.OnClickListener {
    private final MainActivity2 activity;

    public TransferClickListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The title is handed over through a static field, so it must be set before startActivity.
        mgr_TransferActivity.title = activity.context.getResources().getString(R.string.act_trasfer_money);
        Intent intent = new Intent(activity.context, mgr_TransferActivity.class);
        // NEW_TASK lets the start succeed even if activity.context is not an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.context.startActivity(intent);
    }
}
