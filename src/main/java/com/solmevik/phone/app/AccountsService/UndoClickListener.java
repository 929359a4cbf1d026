/*
 * Click handler whose only action is showing a short fixed toast, using the
 * NewAccountSavedCallback it was built with to reach a context.
 */
package com.solmevik.phone.app.AccountsService;

import android.view.View;
import android.widget.Toast;

public final class UndoClickListener implements View.OnClickListener {
    public final NewAccountSavedCallback owner;

    public UndoClickListener(NewAccountSavedCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The owner's activity supplies the context.
        Toast.makeText(this.owner.parent, "Undo Clicked", Toast.LENGTH_SHORT).show();
    }
}
