/*
 * Receives two kinds of results for the add-network screen. For image picks, position 2 stores the
 * logo and any other position stores the photo, each with its URI and a bitmap loaded through the
 * activity's picker helper. For list selections, the pair's first value becomes the security
 * picker's tag. Previews are refreshed only for positions 1 and 2.
 */
package app.wifi.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.solmevik.phone.app.wifi_service.Add_NetWork_Activity;

import app.handlers.ImageResultCallback;
import app.handlers.ResultListener;
import app.handlers.StringPair;

public final class ImagePickCallback implements ImageResultCallback, ResultListener {
    public final Add_NetWork_Activity activity;

    @Override
    public void onResult(boolean succ, Bitmap img, int pos, Uri imgUri) {
        if (succ) {
            Add_NetWork_Activity netActivity = this.activity;
            int index = pos;
            Uri uri = imgUri;
            // Any position other than 2 is stored as the photo, so position 3 would fill
            // photoBitmap and photoUri but leave both previews unchanged.
            if (index == 2) {
                netActivity.logoBitmap = netActivity.pickerHelper.loadBitmap(uri);
                netActivity.logoUri = uri;
            } else {
                netActivity.photoBitmap = netActivity.pickerHelper.loadBitmap(uri);
                netActivity.photoUri = uri;
            }

            Context context = netActivity.context;

            try {
                // The preview is decoded again from the stored URI through MediaStore, apart from
                // the bitmap loaded above. img is only checked for null to choose between showing
                // and clearing the preview.
                if (pos == 1) {
                    if (img != null) {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), netActivity.photoUri);
                        netActivity.photoButton.setImageBitmap(bitmap);
                    } else {
                        netActivity.photoButton.setImageBitmap(null);
                    }
                } else if (pos == 2) {
                    if (img != null) {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), netActivity.logoUri);
                        netActivity.logoButton.setImageBitmap(bitmap);
                    } else {
                        netActivity.logoButton.setImageBitmap(null);
                    }

                }
            } catch (Exception e) {
                // A decoding failure shows the exception message as a long toast and leaves the
                // stored bitmap and URI set.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public ImagePickCallback(Add_NetWork_Activity netActivity) {
        activity = netActivity;
    }

    @Override
    public void onResult(Object idx) {
        Add_NetWork_Activity netActivity = this.activity;
        // Callers must pass a StringPair; any other type throws ClassCastException.
        netActivity.securitySpinner.setTag(((StringPair) idx).first);
    }
}
