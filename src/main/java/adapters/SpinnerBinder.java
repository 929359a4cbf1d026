package adapters;

import android.content.Context;

import com.solmevik.phone.app.EditSpinner;

import formatting.DateTextFormatter;

import java.util.List;

/**
 * Another spelling of DateTextFormatter.fillSpinner.
 */
public final class SpinnerBinder {

    public static void bind(EditSpinner spinner, List items, Context screen) {
        DateTextFormatter.fillSpinner(spinner, items, screen);
    }
}
