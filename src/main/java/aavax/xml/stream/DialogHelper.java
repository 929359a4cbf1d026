package aavax.xml.stream;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.xml.stream.ViewHelper;

/**
 * Other spellings of the outlined helpers of a_2 (and of the row inflation of ViewHelper).
 */
public final class DialogHelper {

    public static void appendAll(StringBuilder builder, String first, String second, String third) {
        a_2.v(builder, first, second, third);
    }

    public static void appendPair(StringBuilder builder, String first, String second, String third) {
        a_2.v(builder, first, second, third);
    }

    public static void appendParts(StringBuilder builder, String first, String second, String third) {
        a_2.v(builder, first, second, third);
    }

    public static void appendField(EditText field, StringBuilder builder, String separator) {
        a_2.r(field, builder, separator);
    }

    public static void appendText(EditText field, StringBuilder builder, String separator) {
        a_2.r(field, builder, separator);
    }

    public static String buildToken(String first, String second) {
        return a_2.n(first, second).toString();
    }

    public static StringBuilder startBuilder(String first, String second) {
        return a_2.n(first, second);
    }

    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attach) {
        return ViewHelper.inflate(parent, layoutRes, root, attach);
    }

    public static boolean isEmpty(EditText field, String text) {
        return a_2.w(field, text);
    }

    public static boolean isEmptyText(EditText field, String text) {
        return a_2.w(field, text);
    }

    public static boolean textEquals(EditText field, String text) {
        return a_2.w(field, text);
    }

    public static void setBalanceText(StringBuilder builder, String first, String second, TextView view) {
        a_2.u(builder, first, second, view);
    }

    public static void showAlert(Context ctx, int titleRes, String message, Context dialogContext) {
        a_2.q(ctx, titleRes, message, dialogContext);
    }

    public static void showDialog(Context ctx, int titleRes, String message, Context dialogContext) {
        a_2.q(ctx, titleRes, message, dialogContext);
    }

    public static void showErrorDialog(Context ctx, int titleRes, String message, Context dialogContext) {
        a_2.q(ctx, titleRes, message, dialogContext);
    }

    public static void showMessage(Context ctx, int titleRes, String message, Context dialogContext) {
        a_2.q(ctx, titleRes, message, dialogContext);
    }

    public static String[] splitDelimited(String row, String terminator, String separator) {
        return a_2.x(row, terminator, separator);
    }

    public static String[] splitFields(String row, String terminator, String separator) {
        return a_2.x(row, terminator, separator);
    }

    public static String[] splitRow(String row, String terminator, String separator) {
        return a_2.x(row, terminator, separator);
    }
}
