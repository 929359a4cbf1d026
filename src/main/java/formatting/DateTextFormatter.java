package formatting;

import android.app.Activity;
import android.content.Context;

import com.solmevik.phone.app.EditSpinner;

import app.handlers.SpinnerItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Statics of several screens kept in one holder (AppState.registry is an instance of it): the
 * normalisation of formatted dates and numbers, and the filling of the drop-down fields.
 */
public final class DateTextFormatter {

    /**
     * Replaces Arabic-Indic digits (which SimpleDateFormat and String.format give under the Arabic
     * locale) by ASCII digits, so "٢٠٢٤/٠٥/٠٣" becomes "2024/05/03" for display and for requests.
     */
    public static String format(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u0660' && c <= '\u0669') {
                c = (char) ('0' + (c - '\u0660'));
            } else if (c >= '\u06F0' && c <= '\u06F9') {
                c = (char) ('0' + (c - '\u06F0'));
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /** Lists the items (StringPair: first is the id, second is shown) in the drop-down of the field. */
    public static void fillSpinner(EditSpinner spinner, List items, Context screen) {
        spinner.setAdapter(new SpinnerItemAdapter((Activity) screen, new ArrayList(items)));
    }
}
