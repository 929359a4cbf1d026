/*
 * Totals screen whose title, account filter and report type are read from static fields set by the
 * launching screen. It starts both dates at today and fills a type spinner from the local
 * database: all transactions for "TRTotals", or those of the given report type otherwise. For
 * "TRTotals" it also shows a deposit/deduction/all segment that sets transactionFilter. Date taps
 * go through PickerDateActivity and its shared static listener. Submit and cancel are handed to
 * shared handler classes, along with a numeric code and this activity.
 */
package com.solmevik.phone.app.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.EditSpinner;
import com.solmevik.phone.app.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import formatting.DateTextFormatter;
import app.handlers.ActionClickListener;
import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.payment.ClickDispatcher;
import app.payment.RefreshListener;
import app.reports.OperationResultListener;

public class TotalPaymentActivity extends BaseActivity {
    /**
     * reportType must be set before onCreate, because it is compared with equals without a null
     * check. accountFilter defaults to an empty string.
     */
    public static String screenTitle,accountFilter="",reportType;
    public TextView startDateView, endDateView;
    public SegmentedGroup segmentGroup;
    public EditSpinner typeSpinner;
    public TotalPaymentActivity context;
    public Button cancelButton;
    public Button setDateButton;
    /**
     * True when the end date view was tapped; it tells the picker callback which view to fill.
     */
    public boolean endDateSelected = false;
    /**
     * The segment sets "1" (deposit button), "2" (deduction button) or an empty string (all
     * button).
     */
    public String transactionFilter = "";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.total_payment_activity);
            context = this;
            startDateView = (TextView) findViewById(R.id.start_date);
            endDateView = (TextView) findViewById(R.id.End_date);

            // Both dates start as today, formatted yyyy/MM/dd through DateTextFormatter.
            startDateView.setText(DateTextFormatter.format(new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime())));
            endDateView.setText(DateTextFormatter.format(new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime())));
            typeSpinner = (EditSpinner) findViewById(R.id.ser_type);
            setDateButton = (Button)findViewById(R.id.setdate);
            cancelButton = (Button) findViewById(R.id.cancel);
            segmentGroup = (SegmentedGroup) findViewById(R.id.segmented2);
                RadioButton depRdo = (RadioButton) findViewById(R.id.rdo_deposit);
            RadioButton dedRdo = (RadioButton) findViewById(R.id.rdo_deduction);
            RadioButton allRdo = (RadioButton) findViewById(R.id.rdo_all);
            depRdo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transactionFilter = "1";
                }
            });
            dedRdo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transactionFilter = "2";
                }
            });
            allRdo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transactionFilter = "";

                }
            });


            TextView toolTitle = (TextView) toolbar.findViewById(R.id.title_text);
            toolTitle.setText(screenTitle);
            // The filter segment is shown only for the "TRTotals" report type; for every other
            // type it is hidden.
            if(reportType.equals("TRTotals")){
                segmentGroup.setVisibility(View.VISIBLE);
            }
            else {
                segmentGroup.setVisibility(View.GONE);

            }

        ImageButton bckButton = (ImageButton) toolbar.findViewById(R.id.btn_back);
        bckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Spinner setup reads the database. If anything in it throws, the screen stays usable and
        // shows a short toast instead.
        try {
        DateTextFormatter dateFormatter = AppState.dateFormatter;
        NcDatabaseHelper db = AppState.prefs;
        typeSpinner.setEditable(false);
        // Empty tag, set before and again after filling the spinner.
        typeSpinner.setTag("");
        ArrayList<String> types =
                        (!reportType.equals("TRTotals"))?db.getTransactionsByType(reportType): db.getAllTransactions();
        dateFormatter.fillSpinner(typeSpinner, types, context);
            // Selection changes go to a RefreshListener built with code 1 and this activity.
            typeSpinner.selectionListener = new RefreshListener(1,this);
            typeSpinner.setTag("");
        }
        catch (Exception e){
            Toast.makeText(context,"يتم تحديث البيانات",Toast.LENGTH_SHORT).show();
        }
        // The submit and cancel buttons are handled by shared classes, with codes 2 and 4 and this
        // activity passed in.
        setDateButton.setOnClickListener(new ActionClickListener(2, this));
        cancelButton.setOnClickListener(new ClickDispatcher(4, this));
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endDateSelected = true;
                // Pick mode 1 matches the check in the callback below; results for any other mode
                // are ignored.
                PickerDateActivity.pickMode = 1;
                Intent intent = new Intent(context, PickerDateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endDateSelected = false;
                PickerDateActivity.pickMode = 1;
                Intent intent = new Intent(context, PickerDateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // The static picker listener is replaced by each screen that registers it; the picked date
        // text arrives in onFailure's message argument and goes into the view chosen by
        // endDateSelected.
        PickerDateActivity.pickerListener =
                new OperationResultListener() {
                    @Override
                    public void onSuccess() {

                    }
                    @Override
                    public void onFailure(String meesage, int pickMode) {
                        if (pickMode == 1) {
                            TextView dateText = (endDateSelected) ? endDateView : startDateView;
                            dateText.setText(meesage);
                        }

                    }
                };
    }



}
