package common.xml.stream;

import android.widget.EditText;

import aavax.xml.stream.a_2;

/**
 * Other spellings of a_2.v and a_2.w.
 */
public final class TextHelper {

    public static void appendAll(StringBuilder builder, String first, String second, String third) {
        a_2.v(builder, first, second, third);
    }

    public static boolean textEquals(EditText field, String text) {
        return a_2.w(field, text);
    }
}
