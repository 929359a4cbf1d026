/*
 * Click listener whose onClick does nothing; CardAdapter sets it on each card view.
 */
package app.wifi.listeners;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
    }
}
