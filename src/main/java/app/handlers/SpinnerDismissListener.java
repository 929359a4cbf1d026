/*
 * Popup dismiss listener that records, in lastDismissTime, the elapsed-realtime moment the
 * EditSpinner's popup closed. It then forwards the event to the spinner's own dismissListener when
 * one is set.
 */
package app.handlers;

import android.os.SystemClock;
import android.widget.PopupWindow;

import com.solmevik.phone.app.EditSpinner;

public final class SpinnerDismissListener implements PopupWindow.OnDismissListener {
    public final EditSpinner spinner;

    public SpinnerDismissListener(EditSpinner editSpinner) {
        this.spinner = editSpinner;
    }

    @Override
    public void onDismiss() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        EditSpinner editSpinner = this.spinner;
        editSpinner.lastDismissTime = elapsedRealtime;
        if (editSpinner.dismissListener != null) {
            editSpinner.dismissListener.onDismiss();
        }
    }
}
