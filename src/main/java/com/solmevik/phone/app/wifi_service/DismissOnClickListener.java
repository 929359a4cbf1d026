/*
 * Dialog button handler that closes whichever dialog it belongs to, whatever button index is
 * passed.
 */
package com.solmevik.phone.app.wifi_service;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int value) {
        dialogInterface.dismiss();
    }
}
