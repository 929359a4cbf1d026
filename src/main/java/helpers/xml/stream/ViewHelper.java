package helpers.xml.stream;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import aavax.xml.stream.a_2;

/**
 * Other spellings of the outlined helpers of a_2 and app.xml.stream.ViewHelper.
 */
public final class ViewHelper {

    public static void appendAll(StringBuilder builder, String first, String second, String third) {
        a_2.v(builder, first, second, third);
    }

    public static void appendText(EditText field, StringBuilder builder, String separator) {
        a_2.r(field, builder, separator);
    }

    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attach) {
        return app.xml.stream.ViewHelper.inflate(parent, layoutRes, root, attach);
    }

    public static StringBuilder newBuilder(String first) {
        return a_2.l(first);
    }

    public static void setTextWithSuffix(StringBuilder builder, String first, String second, TextView view) {
        a_2.u(builder, first, second, view);
    }
}
