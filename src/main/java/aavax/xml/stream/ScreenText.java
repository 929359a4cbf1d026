package aavax.xml.stream;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppHelper;

/**
 * Short helper sequences shared by many screens (outlined code).
 */
public final class ScreenText {

    /** Linear interpolation: (end - start) * fraction + offset. */
    public static float interpolate(float end, float start, float fraction, float offset) {
        return (end - start) * fraction + offset;
    }

    public static StringBuilder builderOf(String first) {
        return new StringBuilder().append(first);
    }

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /** Shows the app's one-button message dialog; the title is the string resource titleRes of ctx. */
    public static void showMessage(Context ctx, int titleRes, String message, Context dialogContext) {
        AppHelper.showAccessDeniedDialog(message, ctx.getResources().getString(titleRes), dialogContext);
    }

    /** Appends the field's text and then the separator. */
    public static void appendFieldText(EditText field, StringBuilder builder, String separator) {
        builder.append(field.getText().toString());
        builder.append(separator);
    }

    /** Appends both parts and shows the whole builder in the view. */
    public static void appendAndShow(StringBuilder builder, String first, String second, TextView view) {
        builder.append(first);
        builder.append(second);
        view.setText(builder.toString());
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
    }

    public static boolean fieldTextEquals(EditText field, String text) {
        return field.getText().toString().equals(text);
    }

    /**
     * Splits one row into its fields: the terminator is appended before splitting, so empty fields
     * at the end of the row are kept ("a!!!!" with "!!0" and "!!" gives a, "", "", 0).
     */
    public static String[] splitRow(String row, String terminator, String separator) {
        return new StringBuilder().append(row).append(terminator).toString().split(separator);
    }
}
