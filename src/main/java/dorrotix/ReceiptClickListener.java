package dorrotix;

import android.view.View;

public final class ReceiptClickListener implements View.OnClickListener {
    public final OperationsAdapter.OperationViewHolder holder;

    public ReceiptClickListener(OperationsAdapter.OperationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // The position is read at click time, so it reflects the row the holder shows then.
        OperationsAdapter.selectionListener.onItemCleared(this.holder.getAdapterPosition());
    }
}
