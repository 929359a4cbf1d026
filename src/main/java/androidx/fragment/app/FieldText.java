package androidx.fragment.app;

import android.widget.EditText;

/**
 * Short helper sequences shared by many screens (outlined code); see aavax.xml.stream.ScreenText.
 */
public final class FieldText {

    public static int length(EditText field) {
        return field.getText().toString().length();
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }
}
