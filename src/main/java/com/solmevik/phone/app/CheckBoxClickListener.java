package com.solmevik.phone.app;

import android.view.View;
import android.widget.CheckBox;

/**
 * Listener class for the {@link CheckBox}.
 * 
 * 
 */
public class CheckBoxClickListener implements View.OnClickListener {

	@Override
	public void onClick(final View view) {
		((CheckBox) view).isChecked();
	}
}
