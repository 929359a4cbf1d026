/*
 * Opens Custom_DetailsActivity for a row, passing feeText, orderId and orderDate through the
 * activity's static accountId, accountTitle and currencyType fields instead of intent extras.
 */
package dorrotix;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.AccountsService.Custom_DetailsActivity;

public final class OpenDetailsClickListener implements View.OnClickListener {
    public final OperationsAdapter adapter;
    public final TransferRecord item;

    public OpenDetailsClickListener(OperationsAdapter operationsAdapter, TransferRecord transferRecord) {
        this.adapter = operationsAdapter;
        this.item = transferRecord;
    }

    @Override
    public final void onClick(View view) {
        OperationsAdapter operationsAdapter = this.adapter;
        Intent intent = new Intent(operationsAdapter.context, (Class<?>) Custom_DetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TransferRecord transferRecord = this.item;
        // These statics are assigned before startActivity, so they already hold this row's values
        // when the launch is requested; each click overwrites the values left by the previous one.
        Custom_DetailsActivity.accountId = transferRecord.feeText;
        Custom_DetailsActivity.accountTitle = transferRecord.orderId;
        Custom_DetailsActivity.currencyType = transferRecord.orderDate;
        operationsAdapter.context.startActivity(intent);
    }
}
