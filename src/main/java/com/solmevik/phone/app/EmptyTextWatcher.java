/*
 * A TextWatcher whose three callbacks all do nothing, for places that must register a watcher but
 * need no reaction to edits.
 */
package com.solmevik.phone.app;

import android.text.Editable;
import android.text.TextWatcher;

public final class EmptyTextWatcher implements TextWatcher
{
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
 
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }
 
        @Override
        public void afterTextChanged(Editable s)
        {
            
        }
}
