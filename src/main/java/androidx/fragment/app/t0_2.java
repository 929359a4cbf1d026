package androidx.fragment.app;

import android.widget.EditText;

/**
 * Short helper sequences shared by many screens (outlined code); see aavax.xml.stream.a_2.
 */
public final class t0_2 {

    public static int e(EditText field) {
        return field.getText().toString().length();
    }

    public static String g(String first, String second, String third) {
        return first + second + third;
    }

    public static void u(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }
}
