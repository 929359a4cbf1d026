/*
 * Collects the inputs for an account statement request: a start and end date that default to
 * today, a checkbox and an account-type spinner. On search it sends them as one '#'-joined
 * parameter string through DoOperation, with an AccountReportCallback handling the reply. Dates
 * are picked in PickerDateActivity. Each date field's click handler records which field is being
 * edited in pickingEndDate before launching the picker, and the static pickerListener installed
 * here writes the returned text into that field. The static accountId and titleText are read here
 * but never set, so callers assign them before this screen is used.
 */
package com.solmevik.phone.app.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.mgr_TransferActivity;
import com.solmevik.phone.app.web.Crypto;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import formatting.DateTextFormatter;
import app.handlers.AppState;
import app.payment.ClickDispatcher;
import app.reports.AccountReportCallback;
import app.reports.ReportTypeListener;
import app.reports.OperationResultListener;
import app.util.AppHelper;

public class AccountRepActivity extends BaseActivity {
    /**
     * Static, so one value is shared by every instance; onCreate copies it into the toolbar title.
     */
    public static String titleText = "";
    public static String accountId;
    public String accountType;
    public String accountUserName = "";
    public TextView endDateView;
    public TextView startDateView;
    public CheckBox payDefaultCheckBox;
    public Spinner accountTypeSpinner;
    public boolean pickingEndDate = false;
    /**
     * Set to this in onCreate so the anonymous listeners can use the activity as a Context and as
     * the callback target.
     */
    public AccountRepActivity hostActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_picker);
        hostActivity = this;
        // An EXIT extra of true closes the screen at once, and the return skips all view and
        // listener setup for a finishing activity.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        TextView titleView = toolbar.findViewById(R.id.title_text);
        titleView.setText(AccountRepActivity.titleText);
        ((ImageButton) toolbar.findViewById(R.id.btn_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });


        startDateView = findViewById(R.id.start_d);
        endDateView = findViewById(R.id.End_d);
        new PickerDateActivity();
        todayDate();
        startDateView.setText(todayDate());
        endDateView.setText(todayDate());

        // Show Date Picker Dialog
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the picker opens, because the listener below reads it only
                // when the result arrives to decide which field to fill.
                pickingEndDate = true;
                PickerDateActivity.pickMode = 1;
                Intent datePicker = new Intent(hostActivity, PickerDateActivity.class);
                datePicker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                hostActivity.startActivity(datePicker);
            }
        });
        // Show Date Picker Dialog
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickingEndDate = false;
                PickerDateActivity.pickMode = 1;
                Intent datePicker = new Intent(hostActivity, PickerDateActivity.class);
                datePicker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                hostActivity.startActivity(datePicker);
            }
        });

        // The listener is a static field of PickerDateActivity, so whichever screen assigned it
        // last receives picker results. Here only onFailure with number 1 is acted on, and its
        // mesg is written into the field chosen by pickingEndDate.
        PickerDateActivity.pickerListener = new OperationResultListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String mesg, int number) {
                if (number == 1) {
                    TextView targetView = (!pickingEndDate ? startDateView : endDateView);
                    targetView.setText(mesg);
                }
            }
        };
        payDefaultCheckBox = findViewById(R.id.chk_pay_default);
        payDefaultCheckBox.setOnClickListener(new ClickDispatcher(3, this));

        Button searchButton = findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slash-separated date text is sent dash-separated.
                String startDate = startDateView.getText().toString().replace("/", "-");
                String endDate = endDateView.getText().toString().replace("/", "-");
                // Falls back to AppHelper.userName only while the field is still empty; once
                // filled, later searches keep it.
                accountUserName = (accountUserName.equals("") ? AppHelper.userName : accountUserName);
                // The address has an empty second field: phone P gives P##AccStat2# followed by
                // the device info.
                String httpAdr = AppHelper.userPhone + "#" + "#AccStat2#";
                httpAdr += Crypto.getDeviceInfo(hostActivity);

                // Five fields in order: account id, start, end, 1 or 0 for the checkbox, and
                // account type. For example, id A, checked and type T give A#start#end#1#T.
                String m_Params = AccountRepActivity.accountId + "#" + startDate + "#" + endDate + "#" + (payDefaultCheckBox.isChecked() ? "1" : "0") + "#" + accountType;
                mgr_TransferActivity.reportTitle = hostActivity.getResources().getString(R.string.detailsofreports);
                // The try covers building and sending the request; any exception is reported in a
                // warning dialog showing its message.
                try {
                    AppState.showProgress(hostActivity);
                    DoOperation networkRequest = new DoOperation(httpAdr, m_Params, hostActivity);
                    AccountReportCallback responseHandler = new AccountReportCallback(hostActivity);
                    networkRequest.DoOper(responseHandler);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppHelper.showAccessDeniedDialog(ex.getMessage(), getResources().getString(R.string.act_warning), AccountRepActivity.this);
                }

            }
        });
        // list Of type accounts
        accountTypeSpinner = findViewById(R.id.spnr_accout_type);
        accountTypeSpinner.setTag("");
        accountTypeSpinner.setOnItemSelectedListener(new ReportTypeListener(this));
    }

    // Today's date as yyyy/MM/dd, passed through the date text formatter
    public final String todayDate() {
        // A fresh Calendar on each call, so every call reflects the current moment.
        Calendar calendar = Calendar.getInstance();
        return DateTextFormatter.format(new SimpleDateFormat("yyyy/MM/dd").format(calendar.getTime()));
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
