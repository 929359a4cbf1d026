/*
 * Dialog button listener that opens the system app-details settings screen for this app. It builds
 * a package: URI from the PermissionActivity's own package name.
 */
package app.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class OpenAppSettingsListener implements DialogInterface.OnClickListener {
    public final PermissionActivity activity;

    public OpenAppSettingsListener(PermissionActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context c = this.activity;
        Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        i.setData(Uri.parse("package:" + c.getPackageName()));
        c.startActivity(i);
    }
}
