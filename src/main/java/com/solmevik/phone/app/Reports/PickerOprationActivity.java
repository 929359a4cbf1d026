/*
 * Returns the picked date to its caller only through setResult, with no static state shared with
 * other screens. Digits go through toWesternDigits both before parsing and on the formatted
 * output, since String.format and SimpleDateFormat follow the default locale.
 */
package com.solmevik.phone.app.Reports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.solmevik.phone.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date screen in which OK, cancel and back all end in submitDate. OK closes it with the picked
 * date as yyyy-MM-dd in the result's "date" extra; cancel and back close it without a result.
 */
public class PickerOprationActivity extends Activity {

    public static final int defaultCode = 0;
    public DatePicker datePicker;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pickeruser);

        Intent in = this.getIntent();
        if (in.getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }

        datePicker = (DatePicker)findViewById(R.id.picker_date);

        Button okbutton = (Button)findViewById(R.id.btn_ok);

        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDate(true);
            }
        });

        Button cancelbutton = (Button)findViewById(R.id.btn_cancel);
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDate(false);
            }
        });

    }

    public static String toWesternDigits(String arabicNumerals) {
        String[] arabicIndicDigits = {"\u0660", "\u0661", "\u0662", "\u0663", "\u0664", "\u0665", "\u0666", "\u0667", "\u0668", "\u0669"};
        for (int i = 0; i < arabicIndicDigits.length; i++) {
            arabicNumerals = arabicNumerals.replace(arabicIndicDigits[i], String.valueOf(i));
        }
        return arabicNumerals;
    }

    public final void submitDate(boolean resultFlag)
    {
        if (resultFlag) {
            // Built as yyyy/MM/dd, adding one to DatePicker's zero-based month.
            String selecteddate = String.format("%04d", datePicker.getYear())
                    + "/" + String.format("%02d", datePicker.getMonth() + 1) + "/"
                    + String.format("%02d", datePicker.getDayOfMonth());

            String sdate = "";
            sdate += selecteddate;

            String date = "";
            try {
                long time = Date.parse(toWesternDigits(sdate));
                date = new SimpleDateFormat("yyyy-MM-dd").format(time);

            } catch (Exception ex) {
                // If parsing fails, the result still comes back as RESULT_OK, with an empty "date"
                // extra.
                date = "";
            }

            setResult(RESULT_OK, new Intent().putExtra("date", toWesternDigits(date)));

            finish();

        }
        else
            finish();

    }

    @Override
    public final void onBackPressed() {

        // Back takes the same path as cancel, so no result is set.
        submitDate(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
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
