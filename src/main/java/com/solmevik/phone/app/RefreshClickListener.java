/*
 * Click listener with an empty body; a refresh click does nothing.
 */
package com.solmevik.phone.app;

import android.view.View;

public final class RefreshClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
    }

}
