package app.wifi.listeners;

import android.view.View;

import com.solmevik.phone.app.wifi_service.Add_NetWork_Activity;

public final class PickFileClickListener implements View.OnClickListener {
    public final Add_NetWork_Activity activity;

    public PickFileClickListener(Add_NetWork_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Code 2, the same one SecondImagePreviewClickListener uses when logoButton has no image.
        Add_NetWork_Activity.openGallery(activity, 2);
    }
}
