/*
 * Collects report filters and hands them to the static reportListener: a start and end date, a
 * service number, transaction and status IDs, and a deposit/deduction/all operation code. Tapping
 * either date field opens PickerDateActivity with pickMode 1. The listener installed here writes
 * the returned date into whichever field pickingEndDate names. OK validates the period in
 * submitPeriod before delivering, while cancel calls reportListener.onStart instead. Callers must
 * set reportListener and screenTitle before launching, because both are read without null checks.
 */
package com.solmevik.phone.app.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.EditSpinner;
import com.solmevik.phone.app.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import formatting.DateTextFormatter;
import app.handlers.AppState;
import app.reports.DetailResultListener;
import app.reports.PickerStatusTagCallback;
import app.reports.PickerTransactionTagCallback;
import app.reports.OperationResultListener;
import app.util.AppHelper;

public class PickerActivity extends BaseActivity {

    /**
     * Static so the launching screen can set it before the activity starts; it receives both the
     * filter result and the cancel signal.
     */
    public static DetailResultListener reportListener;
    public static String screenTitle;
    public PickerActivity activity;

    public RadioButton depositRadio, deductionRadio, allRadio;

    public EditText serviceNoInput;

    public TextView startDateText;
    public TextView endDateText;
    /**
     * Operation code sent with the result: "1" for deposit, "2" for deduction, and empty for all.
     * It also stays empty if no radio is ever tapped.
     */
    public String operation = "";

    /**
     * Set just before the date picker opens, so the shared callback below knows which field the
     * returned date belongs to.
     */
    public boolean pickingEndDate = false;

    public EditSpinner transactionSpinner;
    public EditSpinner transStatusSpinner;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_picker);

        activity = this;

        Intent in = this.getIntent();
        // A launch carrying EXIT closes at once, before any view lookup; the return keeps the rest
        // of setup from running.
        if (in.getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }

        TextView title = (TextView) toolbar.findViewById(R.id.title_text);
        title.setText(screenTitle);
        ImageButton backButton = (ImageButton) toolbar.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        serviceNoInput = (EditText)findViewById(R.id.txt_servno);

        startDateText = (TextView)findViewById(R.id.start_date);
        endDateText = (TextView)findViewById(R.id.End_date);

        depositRadio = (RadioButton)findViewById(R.id.rdo_deposit);
        deductionRadio = (RadioButton)findViewById(R.id.rdo_deduction);
        allRadio = (RadioButton)findViewById(R.id.rdo_all);

        // Both dates start as today in yyyy/MM/dd before format, so the default range is a
        // single day.
        Calendar cal = Calendar.getInstance();
        DateFormat dateFormat =  new SimpleDateFormat("yyyy/MM/dd");
        String dateText = (dateFormat.format(cal.getTime()));

        String normalizedDate = DateTextFormatter.format(dateText);

        startDateText.setText(normalizedDate);
        cal = Calendar.getInstance();
        dateFormat =  new SimpleDateFormat("yyyy/MM/dd");
        dateText = (dateFormat.format(cal.getTime()));

        normalizedDate = DateTextFormatter.format(dateText);

        endDateText.setText(normalizedDate);

        depositRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                operation = "1";
            }
        });
        deductionRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                operation = "2";
            }
        });
        allRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                operation = "";
            }
        });

        Button okbutton = (Button)findViewById(R.id.btn_setdate);

        okbutton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitPeriod(startDateText.getText().toString(),endDateText.getText().toString(), true);
                }
            });

        Button cancelbutton = (Button)findViewById(R.id.btn_cancel);

        cancelbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel signals through onStart rather than onResult, so the caller receives no
                // filter values.
                reportListener.onStart();
                finish();
            }
        });

        transactionSpinner = findViewById(R.id.spnr_transaction);

        transStatusSpinner = findViewById(R.id.spnr_trans_status);
        // The tags are set to empty before the load so they still hold "" if loading throws.
        // submitPeriod calls getTag().toString() on them.
        transStatusSpinner.setTag("");
        transactionSpinner.setTag("");

        try {

            ArrayList items = AppState.prefs.getListItems("TRANSACTIONSTATUS");

            AppState.registry.fillSpinner(transStatusSpinner, items,activity);
            // Reset after filling so an untouched spinner sends an empty ID.
            transStatusSpinner.setTag("");
            transStatusSpinner.setEditable(false);
            transStatusSpinner.selectionListener = new PickerStatusTagCallback(this);
            transactionSpinner.setEditable(false);
            transactionSpinner.setTag("");

            ArrayList allTransactions = AppState.prefs.getAllTransactions();
            DateTextFormatter.fillSpinner(transactionSpinner, allTransactions,activity);
            transactionSpinner.selectionListener = new PickerTransactionTagCallback(this);
            transactionSpinner.setTag("");

        }
        catch(Exception ex)
        {
        }

        endDateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                pickingEndDate = true;
                // pickMode is static on PickerDateActivity. Mode 1 makes the picked date include
                // the year and reject a future year, and it is the only mode the callback below
                // accepts.
                PickerDateActivity.pickMode = 1;
                Intent dateintent = new Intent(activity, PickerDateActivity.class);
                dateintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(dateintent);
            }
        });


        startDateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                pickingEndDate = false;
                PickerDateActivity.pickMode = 1;
                Intent dateintent = new Intent(activity, PickerDateActivity.class);
                dateintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(dateintent);
            }
        });

        // Replaces any earlier listener, since pickerListener is static. PickerDateActivity
        // reports a chosen date through onFailure, so onSuccess, which its cancel button calls,
        // changes nothing here.
        PickerDateActivity.pickerListener = new OperationResultListener() {
            @Override
            public void onSuccess() {}

            @Override
            public void onFailure(String date, int pickMode) {
                String selectedDate = date;

                // Results for other modes are ignored. An empty date from the picker's back press
                // is still written into the chosen field.
                if (pickMode==1)
                {
                    if (pickingEndDate)
                        endDateText.setText(selectedDate);
                    else
                        startDateText.setText(selectedDate);

                }

            }
        };


    }

    /**
     * Parses both dates and checks their order. It then passes them on with slashes turned into
     * dashes, together with the spinner tags, the service number and the operation code.
     */
    public final void submitPeriod(String startDate, String endDate, boolean detailed)
    {
        DateTextFormatter registry = AppState.registry;
        // Slashes are stripped so yyyy/MM/dd text fits the yyyyMMdd pattern; if parsing fails,
        // startdt stays 0.
        String dateString = startDate.replace("/", "");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
        Date dt;
        long startdt = 0;
        try {
            dt = sdf2.parse(dateString);
            startdt = dt.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        dateString = endDate.replace("/","");
        sdf2 = new SimpleDateFormat("yyyyMMdd");
        long enddt = 0;
        try {
            dt = sdf2.parse(dateString);
            enddt = dt.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Converted for the listener, so yyyy/MM/dd becomes yyyy-MM-dd; text without slashes
        // passes unchanged.
        String startDateR = startDate.replace("/", "-");
        String endDateR = endDate.replace("/","-");

        // A start after the end, or a blank start, shows a warning and keeps the screen open.
        // Equal dates pass.
        if (startdt>enddt || startDate.isEmpty())
        {

            // Example: a start on day 5 and an end on day 1 of the same month gives startdt >
            // enddt, so this warning shows. The screen stays open because finish runs only in the
            // else branch. If neither date parses, both values are 0 and the check passes unless
            // the start is blank.
            AppHelper.showAccessDeniedDialog(activity.getResources().getString(R.string.incorrect_period_1 ), activity.getResources().getString(R.string.act_warning), this);
        }
        else
        {

            // The tags are read as the selected IDs; they hold "" unless a selection callback has
            // changed them.
            String transactionstatusID = transStatusSpinner.getTag().toString();
            String transactionID = transactionSpinner.getTag().toString();

            reportListener.onResult(detailed, startDateR, serviceNoInput.getText().toString(), transactionID, transactionstatusID, endDateR, operation);

            finish();
        }
    }

    @Override
    public final void onBackPressed() {

        // Back routes through the same validation with literal "0" dates and detailed set to
        // false. It therefore ends in either the warning or a non-detailed result, never a plain
        // close.
        submitPeriod("0", "0", false);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A missing token sends the user to login, and the EXIT check below still runs afterward.
        if (AppHelper.userToken == null)
        {
            AppHelper.redirectToLogin(activity);
        }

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
