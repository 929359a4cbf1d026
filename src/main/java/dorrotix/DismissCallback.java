package dorrotix;

import app.dialogs.DialogHelper;
import app.callbacks.ResultCallback;

public final class DismissCallback implements ResultCallback {
    public final int position;

    public DismissCallback(int i) {
        this.position = i;
    }

    @Override
    public final void onResult(boolean z) {
        // Dismissed on both outcomes; only a positive result passes position to indexCallback.
        DialogHelper.dismiss();
        if (z) {
            OperationsAdapter.indexCallback.onIndexPicked(this.position);
        }
    }
}
