/*
 * Long-click listener that returns false, never consuming the long click.
 */
package com.solmevik.phone.app.mobile_payment;

import android.view.View;

public final class NoOpLongClickListener implements android.view.View.OnLongClickListener{
    @Override
    public final boolean onLongClick(View v) {

        return false;

    }

}
