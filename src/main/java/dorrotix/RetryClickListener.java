package dorrotix;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final OperationsAdapter.OperationViewHolder holder;

    public RetryClickListener(OperationsAdapter.OperationViewHolder operationViewHolder) {
        this.holder = operationViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // The position is read at click time; no index is stored and no redraw is posted.
        OperationsAdapter.selectionListener.onItemCleared(this.holder.getAdapterPosition());
    }
}
