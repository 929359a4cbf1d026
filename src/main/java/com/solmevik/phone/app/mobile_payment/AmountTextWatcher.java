/*
 * Starts an AmountCalcThread for each completed edit of the cost field, handing it this watcher,
 * through which the thread reaches the key listener, and the live Editable.
 */
package com.solmevik.phone.app.mobile_payment;

import android.text.Editable;
import android.text.TextWatcher;

public final class AmountTextWatcher implements TextWatcher {
    public final AmountKeyListener keyListener;

    public AmountTextWatcher(AmountKeyListener key){
        this.keyListener = key;
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // No earlier thread is cancelled, so fast typing yields several delayed calculations that
        // each post a result.
        new AmountCalcThread(this,editable).start();
    }
}
