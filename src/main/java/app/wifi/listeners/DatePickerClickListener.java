package app.wifi.listeners;

import android.app.DatePickerDialog;
import android.view.View;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.wifi_service.Read_From_Excle;

import java.util.Calendar;

public final class DatePickerClickListener implements View.OnClickListener {
    public final Read_From_Excle excle;

    public DatePickerClickListener(Read_From_Excle excle) {
        this.excle = excle;
    }

    @Override
    public void onClick(View view) {
        Read_From_Excle activity = excle;
        // Opens on the date in activity.calendar; Calendar.MONTH is zero-based, as
        // DatePickerDialog expects. The picked date goes to activity.dateSetListener.
        new DatePickerDialog(activity.context, R.style.themepicker, activity.dateSetListener, activity.calendar.get(Calendar.YEAR), activity.calendar.get(Calendar.MONTH), activity.calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
