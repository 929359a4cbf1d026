/*
 * Marks the tapped row as the adapter's selectedCard and reports its position through
 * selectionListener.onItemCleared. It then posts a full redraw on the row's radio button, so every
 * row rebinds against the new selectedCard.
 */
package dorrotix;

import android.annotation.SuppressLint;
import android.view.View;

public final class CardSelectClickListener implements View.OnClickListener {
    public final OperationsAdapter adapter;
    public final OperationsAdapter.OperationViewHolder holder;

    public CardSelectClickListener(OperationsAdapter operationsAdapter, OperationsAdapter.OperationViewHolder operationViewHolder) {
        this.adapter = operationsAdapter;
        this.holder = operationViewHolder;
    }

    @Override
    public final void onClick(View view) {
        OperationsAdapter operationsAdapter = this.adapter;
        // selectedCard is stored before confirming, so the redraw sees the new value.
        operationsAdapter.selectedCard = this.holder.getAdapterPosition();
        OperationsAdapter.selectionListener.onItemCleared(this.holder.getAdapterPosition());
        // Posting defers notifyDataSetChanged until the current click dispatch has returned,
        // instead of rebinding inside it.
        this.holder.rdoRadioButton.post(new Runnable() {
            @Override
            @SuppressLint({"NotifyDataSetChanged"})
            public final void run() {
                CardSelectClickListener.this.adapter.notifyDataSetChanged();
            }
        });
    }
}
