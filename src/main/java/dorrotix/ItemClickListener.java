package dorrotix;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final int variant;
    public final OperationsAdapter.OperationViewHolder holder;

    public ItemClickListener(OperationsAdapter.OperationViewHolder operationViewHolder, int variant) {
        this.variant = variant;
        this.holder = operationViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // Every variant takes the same path; the position is read on each click, not captured when
        // the listener is built.
        switch (this.variant) {
            case 0:
                OperationsAdapter.selectionListener.onItemCleared(this.holder.getAdapterPosition());
                return;
            default:
                OperationsAdapter.selectionListener.onItemCleared(this.holder.getAdapterPosition());
                return;
        }
    }
}
