/*
 * Binds one order row (its adapter, record and view holder) into an
 * Alert_DialogActivity.RejectTarget. It declares no methods of its own, so it only carries these
 * three references.
 */
package dorrotix;

import com.solmevik.phone.app.OrdersOper.Alert_DialogActivity;

public final class OrderRejectTarget implements Alert_DialogActivity.RejectTarget {
    public final OperationsAdapter adapter;
    public final TransferRecord record;
    public final OperationsAdapter.OperationViewHolder holder;

    public OrderRejectTarget(OperationsAdapter adapter, TransferRecord record, OperationsAdapter.OperationViewHolder holder) {
        this.adapter = adapter;
        this.record = record;
        this.holder = holder;
    }
}
