package ui.xml.stream;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import aavax.xml.stream.a_2;

/**
 * Other spellings of the outlined helpers of a_2.
 */
public final class DialogHelper {

    public static boolean isTextEqual(EditText field, String text) {
        return a_2.w(field, text);
    }

    public static void setBalanceText(StringBuilder builder, String first, String second, TextView view) {
        a_2.u(builder, first, second, view);
    }

    public static void showError(Context ctx, int titleRes, String message, Context dialogContext) {
        a_2.q(ctx, titleRes, message, dialogContext);
    }
}
