/*
 * Asks OperationsAdapter.confirmFinanceOperation to confirm an operation keyed by TextJoin.join of
 * the record's id and "#0", with type "2"; the first action passes "#1" and "1".
 */
package dorrotix;

import android.view.View;

import text.TextJoin;

public final class SecondActionClickListener implements View.OnClickListener {
    public final OperationsAdapter adapter;
    public final TransferRecord item;

    public SecondActionClickListener(OperationsAdapter operationsAdapter, TransferRecord transferRecord) {
        this.adapter = operationsAdapter;
        this.item = transferRecord;
    }

    @Override
    public final void onClick(View view) {
        OperationsAdapter.confirmFinanceOperation(this.adapter, TextJoin.join(new StringBuilder(), this.item.id, "#0"), "2");
    }
}
