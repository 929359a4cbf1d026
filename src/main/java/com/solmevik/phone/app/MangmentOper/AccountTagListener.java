/*
 * Keeps the first string of each picked StringPair as the EditSpinner's tag, which FinancialOper
 * reads as the chosen box account, empty meaning none.
 */
package com.solmevik.phone.app.MangmentOper;

import com.solmevik.phone.app.EditSpinner;

import app.handlers.ResultListener;
import app.handlers.StringPair;

public final class AccountTagListener implements ResultListener {
    public final EditSpinner spinner;

    public AccountTagListener(EditSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onResult(Object info) {
        StringPair pair = (StringPair) info;
        spinner.setTag(pair.first);
    }

}
