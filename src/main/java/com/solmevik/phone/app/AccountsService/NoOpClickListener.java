/*
 * Click listener whose onClick body is empty, so taps are ignored.
 */
package com.solmevik.phone.app.AccountsService;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public final void onClick(View v) {
    }
}
