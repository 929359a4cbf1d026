package androidx.fragment.app;

import android.widget.EditText;

/**
 * Another spelling of two t0_2 helpers.
 */
public final class OfferResultHandler {

    public static void appendRequestHeader(StringBuilder builder, String first, String second, String third, String fourth) {
        t0_2.u(builder, first, second, third, fourth);
    }

    public static int textLength(EditText field) {
        return t0_2.e(field);
    }
}
