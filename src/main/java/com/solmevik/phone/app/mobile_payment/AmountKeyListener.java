/*
 * Carries the dialog and the transaction parameters that the amount calculation needs. On the
 * first key event in the cost field it attaches one AmountTextWatcher, which reaches those values
 * through this listener.
 */
package com.solmevik.phone.app.mobile_payment;

import android.view.KeyEvent;
import android.view.View;

public final class AmountKeyListener implements View.OnKeyListener{
    public final YMDialog dialog;
    public final String transId;
    public final String isDefault;
    public final String userToken;
    public final String operToken;
    public final String categoryId;
    private boolean watcherAdded;

    public AmountKeyListener(YMDialog dialog, String transId, String isDefault, String userToken, String operToken, String categoryId){

        this.dialog = dialog;
        this.transId = transId;
        this.isDefault = isDefault;
        this.userToken = userToken;
        this.operToken = operToken;
        this.categoryId = categoryId;
    }
    @Override
    public boolean onKey(View view, int keuCode, KeyEvent keyEvent) {
        // The flag keeps a single watcher on the field; without it, each key press would add
        // another watcher and multiply the calculation threads. Text set before the first key
        // event therefore starts no calculation.
        if (!watcherAdded) {
            this.dialog.costEdit.addTextChangedListener(new AmountTextWatcher(this));
            watcherAdded = true;
        }
        // Returning false leaves the key event for the EditText to handle as usual.
        return false;
    }


}
