package helpers.xml.stream;

import android.content.Context;

import aavax.xml.stream.a_2;

/**
 * Another spelling of a_2.q.
 */
public final class DialogHelper {

    public static void showAlert(Context ctx, int titleRes, String message, Context dialogContext) {
        a_2.q(ctx, titleRes, message, dialogContext);
    }
}
