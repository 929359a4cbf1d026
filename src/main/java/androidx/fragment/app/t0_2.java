package androidx.fragment.app;

import android.content.Context;
import android.widget.EditText;

import com.solmevik.phone.app.EditSpinner;

import aavax.xml.stream.a_2;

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

    public static void q(Context ctx, int titleRes, String message, Context dialogContext) {
        a_2.q(ctx, titleRes, message, dialogContext);
    }

    public static void u(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    public static boolean v(EditSpinner spinner, String text) {
        return a_2.w(spinner, text);
    }

    public static void x(StringBuilder builder, String first, String second, String third, String fourth) {
        u(builder, first, second, third, fourth);
    }
}
