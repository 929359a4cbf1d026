/*
 * Starts Alert_DialogActivity from the adapter's context in a new task when a view is clicked; it
 * passes no extras and reads nothing from the clicked view.
 */
package dorrotix;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.OrdersOper.Alert_DialogActivity;

public final class OpenAlertDialogClickListener implements View.OnClickListener {
    public final OperationsAdapter adapter;

    public OpenAlertDialogClickListener(OperationsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Only the adapter's context is used, so every row wired to this listener opens the same
        // screen.
        Intent intent = new Intent(this.adapter.context, Alert_DialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the adapter's context may not
        // be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.adapter.context.startActivity(intent);
    }
}
