package dorrotix;

import android.annotation.SuppressLint;
import android.view.View;

public final class RefreshClickListener implements View.OnClickListener {
    public final OperationsAdapter adapter;
    public final OperationsAdapter.OperationViewHolder holder;

    public RefreshClickListener(OperationsAdapter operationsAdapter, OperationsAdapter.OperationViewHolder operationViewHolder) {
        this.adapter = operationsAdapter;
        this.holder = operationViewHolder;
    }

    @Override
    public final void onClick(View view) {
        OperationsAdapter operationsAdapter = this.adapter;
        // selectedIndex is stored before confirming, so the redraw sees the new value.
        operationsAdapter.selectedIndex = this.holder.c();
        OperationsAdapter.ConfirmHelper.confirm(this.holder.c());
        // Posted so notifyDataSetChanged runs after this click handler returns, not during it.
        this.holder.radioButton.post(new Runnable() {
            @Override
            @SuppressLint({"NotifyDataSetChanged"})
            public final void run() {
                RefreshClickListener.this.adapter.notifyDataSetChanged();
            }
        });
    }
}
