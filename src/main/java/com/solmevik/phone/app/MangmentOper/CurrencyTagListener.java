/*
 * Keeps the first string of each picked StringPair as the EditSpinner's tag; FinancialOper puts
 * that tag into operation texts and treats empty as unselected.
 */
package com.solmevik.phone.app.MangmentOper;

import com.solmevik.phone.app.EditSpinner;

import app.handlers.ResultListener;
import app.handlers.StringPair;

public final class CurrencyTagListener implements ResultListener {
    public final EditSpinner spinner;

    public CurrencyTagListener(EditSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onResult(Object info) {
        StringPair pair = (StringPair) info;
        spinner.setTag(pair.first);
    }

}
