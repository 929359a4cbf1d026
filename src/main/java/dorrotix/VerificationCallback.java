/*
 * Answers a confirmation prompt: a yes runs the adapter's operation for the stored key with type
 * "1" without dismissing the dialog, and a no makes the input focusable again and closes the
 * shared dialog.
 */
package dorrotix;

import android.widget.EditText;

import app.dialogs.DialogHelper;
import app.callbacks.ResultCallback;

public final class VerificationCallback implements ResultCallback {
    public final OperationsAdapter adapter;
    public final EditText input;
    public final String key;

    public VerificationCallback(OperationsAdapter operationsAdapter, String key, EditText editText) {
        this.adapter = operationsAdapter;
        this.key = key;
        this.input = editText;
    }

    @Override
    public final void onResult(boolean confirmed) {
        if (confirmed) {
            this.adapter.executeOperation(this.key, "1");
        } else {
            this.input.setFocusable(true);
            DialogHelper.dismiss();
        }
    }
}
