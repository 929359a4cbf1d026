package com.solmevik.phone.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables the save button once the text holds eight or more characters, typed or pasted.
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
		//enable save when the text holds at least 8 characters
		if (s.length() >=8) {
			saveButton.setEnabled(true);
		}
	}

}
