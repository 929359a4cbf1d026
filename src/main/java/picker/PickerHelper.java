package picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

import imaging.BitmapUtils;

/**
 * Reads a picked image (gallery or camera Uri) into a Bitmap scaled down for upload.
 */
public class PickerHelper {
    public final Context context;

    public PickerHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the Uri cannot be read or decoded.
     */
    public Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            return bitmap == null ? null : BitmapUtils.scaleBitmap(bitmap);
        } catch (Exception e) {
            Log.v("PickerHelper", String.valueOf(e.getMessage()));
            return null;
        }
    }
}
