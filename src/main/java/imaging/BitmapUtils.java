package imaging;

import android.graphics.Bitmap;

/**
 * The picked or cropped photos (ID cards, documents, faces) are scaled down before they are shown
 * and sent in Base64.
 */
public final class BitmapUtils {

    /** Longest side of a photo after scaling, in pixels. */
    public static final int MAX_SIDE = 800;

    /** Scales the bitmap down, keeping its proportions, so that neither side exceeds MAX_SIDE. */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= MAX_SIDE && height <= MAX_SIDE) {
            return bitmap;
        }
        float ratio = (float) MAX_SIDE / Math.max(width, height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)),
                Math.max(1, Math.round(height * ratio)), true);
    }
}
