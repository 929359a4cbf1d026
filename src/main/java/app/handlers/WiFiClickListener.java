/*
 * Opens the WiFi service screen when clicked, setting that screen's static title from the txt_wifi
 * string just before starting it.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.MainActivity2;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.wifi_service.WiFiActivity;

public final class WiFiClickListener implements View.OnClickListener {
    private final MainActivity2 activity;

    public WiFiClickListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The static title must be set before startActivity, because the screen reads it when it
        // starts.
        WiFiActivity.title = activity.context.getResources().getString(R.string.txt_wifi);
        Intent intent = new Intent(activity.context, WiFiActivity.class);
        // NEW_TASK lets the start succeed even if activity.context is not an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.context.startActivity(intent);
    }
}
