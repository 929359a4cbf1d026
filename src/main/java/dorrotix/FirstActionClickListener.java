/*
 * Asks OperationsAdapter.confirmFinanceOperation to confirm an operation keyed by TextJoin.join of
 * the record's id and "#1", with type "1"; the second action passes "#0" and "2".
 */
package dorrotix;

import android.view.View;

import text.TextJoin;

public final class FirstActionClickListener implements View.OnClickListener {
    public final OperationsAdapter adapter;
    public final TransferRecord item;

    public FirstActionClickListener(OperationsAdapter operationsAdapter, TransferRecord transferRecord) {
        this.adapter = operationsAdapter;
        this.item = transferRecord;
    }

    @Override
    public final void onClick(View view) {
        OperationsAdapter.confirmFinanceOperation(this.adapter, TextJoin.join(new StringBuilder(), this.item.id, "#1"), "1");
    }
}
