/*
 * Opens OrdersDetailsActivity for an order row, setting its static title from sortCode and passing
 * transOid as the OrTransOID extra. It then reports index 1 through
 * OperationsAdapter.indexCallback.
 */
package dorrotix;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.OrdersOper.OrdersDetailsActivity;

public final class OrderDetailsClickListener implements View.OnClickListener {
    public final OperationsAdapter adapter;
    public final TransferRecord item;

    public OrderDetailsClickListener(OperationsAdapter operationsAdapter, TransferRecord transferRecord) {
        this.adapter = operationsAdapter;
        this.item = transferRecord;
    }

    @Override
    public final void onClick(View view) {
        OperationsAdapter operationsAdapter = this.adapter;
        OrdersDetailsActivity.title = this.item.sortCode;
        Intent intent = new Intent(operationsAdapter.context, (Class<?>) OrdersDetailsActivity.class);
        intent.putExtra("OrTransOID", this.item.transOid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        operationsAdapter.context.startActivity(intent);
        // The fixed 1 is sent right after startActivity returns, whichever row was tapped.
        OperationsAdapter.indexCallback.onIndexPicked(1);
    }
}
