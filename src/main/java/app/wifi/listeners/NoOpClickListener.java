/*
 * Click listener with an empty onClick; CardAdapter attaches it to each row's image button, so
 * tapping it has no effect.
 */
package app.wifi.listeners;

import android.annotation.SuppressLint;
import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    @SuppressLint({"ResourceType"})
    public final void onClick(View v) {
    }
}
