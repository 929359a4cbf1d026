/*
 * Callback that carries an image picker's outcome, tagged with the pickerId.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageResultCallback {
    void onResult(boolean hasResult, Bitmap image, int pickerId, Uri imageUri);
}
