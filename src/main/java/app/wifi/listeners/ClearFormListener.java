/*
 * Resets the add-network form on click. It clears the name, SSID and password text, resets both
 * pickers' text and sets their tags to "0", and drops both chosen bitmaps and their button
 * previews.
 */
package app.wifi.listeners;

import android.view.View;

import com.solmevik.phone.app.wifi_service.Add_NetWork_Activity;

public final class ClearFormListener implements View.OnClickListener {
    public final Add_NetWork_Activity activity;

    @Override
        public final
    void onClick(View v) {
        Add_NetWork_Activity netActivity = this.activity;

        netActivity.nameEdit.setText("");
        netActivity.nameEdit.setFocusable(true);
        netActivity.ssidEdit.setText("");
        netActivity.passwordEdit.setText("");
        netActivity.securitySpinner.setText("");
        // The tags hold the values SubmitNetworkListener sends, so they are reset together with
        // the visible text.
        netActivity.securitySpinner.setTag("0");
        netActivity.typeSpinner.setText("");
        netActivity.typeSpinner.setTag("0");
        netActivity.photoBitmap = null;
        netActivity.logoBitmap = null;
        netActivity.photoButton.setImageBitmap(null);
        netActivity.logoButton.setImageBitmap(null);
    }

    public ClearFormListener(Add_NetWork_Activity netActivity) {
        activity = netActivity;
    }

}
