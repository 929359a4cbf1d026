package handlers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateHelper {

    // Current date and time as "yyyy-MM-dd HH:mm:ss", always with ASCII digits
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
    }
}
