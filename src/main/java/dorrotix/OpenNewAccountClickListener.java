/*
 * Opens NewAccountOperActivity with a record's account name and id preset. Both values go through
 * that activity's static fields before the activity is started in a new task.
 */
package dorrotix;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.AccountsService.NewAccountOperActivity;

public final class OpenNewAccountClickListener implements View.OnClickListener {
    public final OperationsAdapter adapter;
    public final TransferRecord record;

    public OpenNewAccountClickListener(OperationsAdapter adapter, TransferRecord record) {
        this.adapter = adapter;
        this.record = record;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.adapter.context, NewAccountOperActivity.class);
        NewAccountOperActivity.presetName = this.record.accountName;
        NewAccountOperActivity.accountGuid = this.record.accountId;
        // On a freshly built Intent, addFlags has the same effect as the setFlags call used by the
        // other click listeners.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.adapter.context.startActivity(intent);
    }
}
