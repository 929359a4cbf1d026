package app.wifi.listeners;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.sim_Service.SIM_ImagePriview;
import com.solmevik.phone.app.wifi_service.Add_NetWork_Activity;

/**
 * Tapping logoButton previews its image if it has one, otherwise opens the gallery with code 2.
 */
public final class SecondImagePreviewClickListener implements View.OnClickListener {
    public final Add_NetWork_Activity activity;

    public SecondImagePreviewClickListener(Add_NetWork_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Add_NetWork_Activity current = activity;
        Drawable d = current.logoButton.getDrawable();
        Bitmap bitmap = null;

        if (d != null) {
            try {
                // Only a BitmapDrawable counts as an image; any other drawable, or a null bitmap,
                // falls through to the gallery.
                bitmap = ((BitmapDrawable) d).getBitmap();
            } catch (Exception e) {
                // not a bitmap drawable: treat as no image
            }
        }

        if (bitmap != null) {
            // The drawable is handed over through a static field; the Intent carries no extras.
            SIM_ImagePriview.imageDrawable = current.logoButton.getDrawable();
            Context context = current.context;
            context.getResources().getString(R.string.sim_image_priview_title);
            Intent i = new Intent(context, SIM_ImagePriview.class);
            context.startActivity(i);
        } else {
            Add_NetWork_Activity.openGallery(current, 2);
        }
    }
}
