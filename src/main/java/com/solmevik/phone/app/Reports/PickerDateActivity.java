/*
 * Shows a DatePicker and returns the chosen date to the static pickerListener, which the opening
 * screen installs before launching. OK sends the formatted date through onFailure together with
 * the static pickMode. Cancel calls onSuccess, and back sends an empty date through onFailure.
 * pickMode shapes the text: modes 1 and 4 prefix the year, mode 1 also rejects years after the
 * current one, and other modes give month/day only.
 */
package com.solmevik.phone.app.Reports;

import formatting.DateTextFormatter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import app.util.AppHelper;

import com.solmevik.phone.app.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.reports.OperationResultListener;

public class PickerDateActivity extends Activity {

    public static OperationResultListener pickerListener;
    /**
     * Set by the launching screen before start. It is read when the picker is initialised and each
     * time a date is formatted.
     */
    public static int pickMode;
    public PickerDateActivity activity;

    public DatePicker datePicker;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_date_picker);

        activity = this;

        Intent in = this.getIntent();
        if (in.getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }

        datePicker = (DatePicker)findViewById(R.id.picker_date);

        Button okbutton = (Button)findViewById(R.id.btn_setdate);
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String selectedDate = getSelectedDate();

                // An empty string means getSelectedDate refused the date and already showed a
                // warning, so the screen stays open.
                if (!selectedDate.equals("")) {

                    pickerListener.onFailure(selectedDate, pickMode);

                    finish();
                }

            }
        });

        Button cancelbutton = (Button)findViewById(R.id.btn_cancel);
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerListener.onSuccess();
                finish();
            }
        });

        Calendar cal = Calendar.getInstance();
        DateFormat dateFormat =  new SimpleDateFormat("yyyyMMdd");
        String dateText = (dateFormat.format(cal.getTime()));

        String selectedDate = DateTextFormatter.format(dateText);

        AppHelper.applyButtonFont(activity, okbutton, "jzr.ttf", 14.5f);
        AppHelper.applyButtonFont(activity, cancelbutton, "jzr.ttf", 14.5f);

        // In modes 1 and 2 the picker is reset to the current year, keeping its current month and
        // day.
        if (pickMode == 1 ||  pickMode == 2)
            datePicker.init(Integer.parseInt(currentYear()) - 0, datePicker.getMonth(), datePicker.getDayOfMonth(),null);

        final TextView lbl_date = (TextView)findViewById(R.id.lbl_date);

        // setOnDateChangedListener exists only from API 26. On older devices the label is set once
        // below and is not refreshed when the date changes.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            datePicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener()
            {
                @Override
                public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {

                    String selectedDate = getSelectedDate();
                    lbl_date.setText(selectedDate);

                }
            });

        lbl_date.setText(getSelectedDate());

    }

    /**
     * Formats the current year as yyyy and passes it through DateTextFormatter.format; callers
     * parse the result with Integer.parseInt.
     */
    public static String currentYear()
    {
        Calendar cal = Calendar.getInstance();
        DateFormat dateFormat =  new SimpleDateFormat("yyyy");
        String dateText = (dateFormat.format(cal.getTime()));

        String selectedDate = DateTextFormatter.format(dateText);

        return selectedDate;
    }
    public final String getSelectedDate()
    {
        StringBuilder selectedDate = new StringBuilder();

        String fullDate = "";
        String defaultDate = "";

        fullDate = String.format("%04d", datePicker.getYear())
                + String.format("%02d", datePicker.getMonth() + 1)
                + String.format("%02d", datePicker.getDayOfMonth());

        defaultDate = DateTextFormatter.format(fullDate);

        if (pickMode==4)
        {
            selectedDate.append((datePicker.getYear() + "/"));

        }

        if (pickMode==1)
        {
            selectedDate.append((datePicker.getYear() + "/"));

            // Example: in mode 1, a picked year one ahead of the current year gives a difference
            // of -1. The dialog shows and "" is returned, with no month or day appended.
            if (Integer.parseInt(currentYear()) - datePicker.getYear() < 0)
            {
                AppHelper.showAccessDeniedDialog(activity.getResources().getString(R.string.act_date_wrong), activity.getResources().getString(R.string.Warning), this);
                return "";
            }
        }

        // DatePicker months are zero-based, hence the +1. Both parts are padded to two digits, so
        // month index 2 and day 7 give "03/07".
        selectedDate.append(String.format("%02d", datePicker.getMonth() + 1) + "/");
        selectedDate.append(String.format("%02d", datePicker.getDayOfMonth()));

        String selectedDateNormalized = DateTextFormatter.format(selectedDate.toString());

        return selectedDateNormalized;
    }

    @Override
    public final void onBackPressed() {

        // Back passes an empty date through the same callback OK uses.
        pickerListener.onFailure("", pickMode);

        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();

        Intent in = this.getIntent();
        if (in.getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
