/*
 * Marks the tapped row as the adapter's checkedCard through the second radio button and reports
 * its position via selectionListener.onItemCleared. It then posts notifyDataSetChanged so that all
 * rows rebind against the new checkedCard.
 */
package dorrotix;

import android.annotation.SuppressLint;
import android.view.View;

public final class CheckedClickListener implements View.OnClickListener {
    public final OperationsAdapter adapter;
    public final OperationsAdapter.OperationViewHolder holder;

    public CheckedClickListener(OperationsAdapter operationsAdapter, OperationsAdapter.OperationViewHolder operationViewHolder) {
        this.adapter = operationsAdapter;
        this.holder = operationViewHolder;
    }

    @Override
    public final void onClick(View view) {
        OperationsAdapter operationsAdapter = this.adapter;
        // checkedCard is stored before confirming, so the redraw sees the new value.
        operationsAdapter.checkedCard = this.holder.getAdapterPosition();
        OperationsAdapter.selectionListener.onItemCleared(this.holder.getAdapterPosition());
        // The redraw runs after this click handler returns, not inside the click dispatch.
        this.holder.rdoRadioButton2.post(new Runnable() {
            @Override
            @SuppressLint({"NotifyDataSetChanged"})
            public final void run() {
                CheckedClickListener.this.adapter.notifyDataSetChanged();
            }
        });
    }
}
