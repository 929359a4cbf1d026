package app.xml.stream;

import android.content.Context;
import android.widget.EditText;

import aavax.xml.stream.a_2;

/**
 * Other spellings of the outlined helpers of a_2.
 */
public final class DialogHelper {

    public static void appendAll(StringBuilder builder, String first, String second, String third) {
        a_2.v(builder, first, second, third);
    }

    public static void showAlert(Context ctx, int titleRes, String message, Context dialogContext) {
        a_2.q(ctx, titleRes, message, dialogContext);
    }

    public static void showMessage(Context ctx, int titleRes, String message, Context dialogContext) {
        a_2.q(ctx, titleRes, message, dialogContext);
    }

    public static boolean textEquals(EditText field, String text) {
        return a_2.w(field, text);
    }
}
