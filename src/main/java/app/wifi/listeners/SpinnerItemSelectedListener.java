package app.wifi.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.solmevik.phone.app.wifi_service.Add_Cat_Activity;

/**
 * Item-selected listener for the category spinner of {@link Add_Cat_Activity}.
 *
 * <p>An inactive category ("فئة غير مفعلة") stores "2", any other choice stores "1".
 */
public final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final Add_Cat_Activity activity;

    public SpinnerItemSelectedListener(Add_Cat_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String picked = parent.getItemAtPosition(position).toString();
        switch (picked) {
            case "فئة غير مفعلة":
                activity.pendingOperation = "2";
                break;
            case "فئة مفعلة":
                activity.pendingOperation = "1";
                break;
            // Unknown labels fall back to "1", the same value as the active choice.
            default:
                activity.pendingOperation = "1";
                break;
        }
    }

    /**
     * Clearing the selection also stores "1", so it counts as an active category.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        activity.pendingOperation = "1";
    }
}
