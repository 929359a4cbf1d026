package helper.xml.stream;

import android.widget.TextView;

import aavax.xml.stream.a_2;

/**
 * Another spelling of a_2.u.
 */
public final class DialogHelper {

    public static void setJoinedText(StringBuilder builder, String first, String second, TextView view) {
        a_2.u(builder, first, second, view);
    }
}
