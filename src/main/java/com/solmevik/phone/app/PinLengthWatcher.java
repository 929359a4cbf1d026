package com.solmevik.phone.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables the save button when one text change inserts eight or more characters, such as a paste.
 * It never disables the button.
 */
public final class PinLengthWatcher implements TextWatcher {
	//pin button
	public final Button saveButton;
	//constructor 
	public PinLengthWatcher(Button saveButton) {
		this.saveButton = saveButton;
	}
	@Override
	public void afterTextChanged(Editable s) {}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//enable save when at least 8 characters were entered in one change
		if (count >=8) {
			saveButton.setEnabled(true);
		}
	}

}
