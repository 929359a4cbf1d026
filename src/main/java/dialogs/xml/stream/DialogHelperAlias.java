package dialogs.xml.stream;

import android.content.Context;
import android.widget.TextView;

import aavax.xml.stream.a_2;

/**
 * Other spellings of a_2.u and a_2.q.
 */
public final class DialogHelperAlias {

    public static void appendAndSetText(StringBuilder builder, String first, String second, TextView view) {
        a_2.u(builder, first, second, view);
    }

    public static void showMessageDialog(Context ctx, int titleRes, String message, Context dialogContext) {
        a_2.q(ctx, titleRes, message, dialogContext);
    }
}
