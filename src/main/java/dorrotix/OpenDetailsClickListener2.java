/*
 * Opens Custom_DetailsActivity for one record's account when a view is clicked. It hands over the
 * record's accountId and accountName through static fields on that activity rather than as intent
 * extras, and starts it in a new task.
 */
package dorrotix;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.AccountsService.Custom_DetailsActivity;

public final class OpenDetailsClickListener2 implements View.OnClickListener {
    public final OperationsAdapter adapter;
    public final TransferRecord record;

    public OpenDetailsClickListener2(OperationsAdapter adapter, TransferRecord record) {
        this.adapter = adapter;
        this.record = record;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.adapter.context, Custom_DetailsActivity.class);
        // FLAG_ACTIVITY_NEW_TASK, so the adapter's context need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The statics are written before startActivity and are shared by every instance, so a
        // later click overwrites them. accountId is set only by TransferRecord's five-String and
        // ten-argument constructors; other records pass null.
        Custom_DetailsActivity.accountId = this.record.accountId;
        Custom_DetailsActivity.accountTitle = this.record.accountName;
        this.adapter.context.startActivity(intent);
    }
}
