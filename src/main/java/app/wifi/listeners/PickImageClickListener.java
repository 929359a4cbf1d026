package app.wifi.listeners;

import android.view.View;

import com.solmevik.phone.app.wifi_service.Add_NetWork_Activity;

public final class PickImageClickListener implements View.OnClickListener {
    public final Add_NetWork_Activity activity;

    public PickImageClickListener(Add_NetWork_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Code 1, the same one FirstImagePreviewClickListener uses when photoButton has no image.
        Add_NetWork_Activity.openGallery(activity, 1);
    }
}
