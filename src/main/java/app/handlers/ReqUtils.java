package app.handlers;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import formatting.DateTextFormatter;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class ReqUtils {
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            if (b != null)
                return Base64.encodeToString(b, Base64.DEFAULT);
            return "";
        } catch (Exception ex) {
            // Any failure yields "" rather than an exception.
            Log.v("EXXX", ex.getMessage());
            return "";
        }
    }

    public static String buildTimestamp() {
        Calendar cal = Calendar.getInstance();
        // "hh" is the 12-hour clock, so 14:05 on the 3rd gives "030205" before
        // DateTextFormatter.format.
        SimpleDateFormat sdf = new SimpleDateFormat("ddhhmm");
        String rawTime = sdf.format(cal.getTime());
        return DateTextFormatter.format(rawTime);
    }
}
