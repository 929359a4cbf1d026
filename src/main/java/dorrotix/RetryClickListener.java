package dorrotix;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final OperationsAdapter.OperationViewHolder holder;

    public RetryClickListener(OperationsAdapter.OperationViewHolder operationViewHolder) {
        this.holder = operationViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // Confirms holder.c() only; no index is stored and no redraw is posted.
        OperationsAdapter.selectionListener.onItemCleared(this.holder.getAdapterPosition());
    }
}
