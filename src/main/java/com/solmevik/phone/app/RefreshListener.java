package com.solmevik.phone.app;

import android.view.View;

/**
 * A no-op listener that gives the toolbar reload button a handler; taps are ignored.
 */
public final class RefreshListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Refresh does nothing on this screen
	}

}
