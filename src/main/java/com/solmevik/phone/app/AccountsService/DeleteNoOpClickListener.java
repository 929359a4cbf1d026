/*
 * Click listener whose onClick does nothing, so taps on its view have no effect.
 */
package com.solmevik.phone.app.AccountsService;

import android.view.View;

public final class DeleteNoOpClickListener implements android.view.View.OnClickListener {
	public void onClick(View v) {  }
}
