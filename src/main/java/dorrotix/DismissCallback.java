/*
 * Closes the shared dialog on any answer and, only when the answer is confirmed, passes the stored
 * list position to OperationsAdapter.indexCallback.
 */
package dorrotix;

import app.dialogs.DialogHelper;
import app.callbacks.ResultCallback;

public final class DismissCallback implements ResultCallback {
    public final int position;

    public DismissCallback(int position) {
        this.position = position;
    }

    @Override
    public final void onResult(boolean confirmed) {
        DialogHelper.dismiss();
        if (confirmed) {
            OperationsAdapter.indexCallback.onIndexPicked(this.position);
        }
    }
}
