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
        // checkedIndex is stored before confirming, so the redraw sees the new value.
        operationsAdapter.checkedIndex = this.holder.c();
        OperationsAdapter.ConfirmHelper.confirm(this.holder.c());
        // Posted to the view's queue so notifyDataSetChanged runs after this click handler
        // returns, not during it.
        this.holder.currencyRadio.post(new Runnable() {
            @Override
            @SuppressLint({"NotifyDataSetChanged"})
            public final void run() {
                CheckedClickListener.this.adapter.notifyDataSetChanged();
            }
        });
    }
}
