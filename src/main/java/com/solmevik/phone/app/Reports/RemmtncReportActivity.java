/*
 * Screen for searching received or sent transfers between two dates. A radio group sets the
 * transfer type and the on-screen title. Tapping either date view opens PickerDateActivity, and
 * the picked text comes back through the shared static PickerDateActivity.pickerListener. The
 * set-date button joins the phone, timestamp, device info, dates and type into two
 * separator-delimited strings and hands them to DoOperation with a TransferSearchCallback.
 */
package com.solmevik.phone.app.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import formatting.DateTextFormatter;
import app.handlers.AppState;
import app.reports.OperationResultListener;
import transfers.TransferSearchCallback;
import app.util.AppHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RemmtncReportActivity extends BaseActivity {
    public Button cancelButton;
    public Button setDateButton;
    public TextView startDateView;
    public TextView endDateView;
    public TextView titleView;
    /**
     * Tells the shared picker callback which date view to fill: true for the end date, false for
     * the start date.
     */
    public boolean endDateSelected = false;
    public RadioGroup transferGroup;
    /**
     * Starts as "1" and changes only when a radio button is checked; the same value goes into the
     * search request.
     */
    public String transferType = "1";
    public final String accountCode = "1";
    public CardView allUsersCard, selectUserCard;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_rep_activity);
        titleView = (TextView) findViewById(R.id.txt_oper_title);
        titleView.setText("الحوالات المستلمة");
        ((RadioButton) findViewById(R.id.rdo_in)).setText("المستلمة");
        ((RadioButton) findViewById(R.id.rdo_out)).setText("المرسلة");
        setDateButton = (Button)findViewById(R.id.setdate);
        cancelButton = (Button) findViewById(R.id.cancel);
        startDateView = (TextView) findViewById(R.id.start_d);
        endDateView = (TextView) findViewById(R.id.End_d);

        // Both dates start as today, formatted yyyy/MM/dd and then passed through
        // DateTextFormatter.
        startDateView.setText(DateTextFormatter.format(new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime())));
        endDateView.setText(DateTextFormatter.format(new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime())));
        TextView selectedUserId = (TextView) findViewById(R.id.AccUserId);
        transferGroup = findViewById(R.id.trans_group);
        allUsersCard = findViewById(R.id.all_users_card);
        selectUserCard = findViewById(R.id.slect_userCard);
        // Neither user-selection card is used here, so both are hidden.
        allUsersCard.setVisibility(View.GONE);
        selectUserCard.setVisibility(View.GONE);
        ImageButton bckButton = (ImageButton) toolbar.findViewById(R.id.btn_back);
        bckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView toolTitle = (TextView) toolbar.findViewById(R.id.title_text);
        // The toolbar title is copied once, at creation, so later radio changes update titleView
        // but not the toolbar.
        toolTitle.setText(titleView.getText().toString());
        transferGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rdo_in:
                        titleView.setText("الحوالات المستلمة");
                        // Checking the "in" button sends type "76"; checking the "out" button
                        // sends "75".
                        transferType = "76";
                        break;
                    case R.id.rdo_out:
                        titleView.setText("الحوالات المرسلة");
                        transferType = "75";
                        break;
                }
            }
        });

        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endDateSelected = true;
                // Both date views use pick mode 1; the callback below ignores any other mode.
                PickerDateActivity.pickMode = 1;
                Intent intent = new Intent(BaseActivity.currentActivity, PickerDateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseActivity.currentActivity.startActivity(intent);
            }
        });
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endDateSelected = false;
                PickerDateActivity.pickMode = 1;
                Intent intent = new Intent(BaseActivity.currentActivity, PickerDateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseActivity.currentActivity.startActivity(intent);
            }
        });
        // The listener is a static field, so whichever screen registered last receives the picked
        // date. A picked date arrives through onFailure with the date text in the message
        // argument.
        PickerDateActivity.pickerListener = new OperationResultListener() {
                    @Override
                    public void onSuccess() {

                    }
                    @Override
                    public void onFailure(String meesage, int pickMode) {
                        if (pickMode == 1) {
                            // The flag set by the tapped view picks the target. For example, after
                            // tapping the end date, the text goes into endDateView.
                            TextView dateText = (endDateSelected) ? endDateView : startDateView;
                            dateText.setText(meesage);
                        }
                    }
                };

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Progress is shown before the request is built, so the catch block must
                    // dismiss it if building or sending throws.
                    AppState.showProgress(currentActivity);

                    // Fields are joined with a separator read from a string resource, so both
                    // strings depend on that resource's value.
                    String _pos = currentActivity.getResources().getString(R.string.smstext_parser);
                    // Slashes become dashes, so text shaped yyyy/MM/dd is sent as yyyy-MM-dd.
                    String sDate = startDateView.getText().toString().replace("/", "-"), eDate = endDateView.getText().toString().replace("/", "-");
                    // Header string, in this order: phone, current millis, the "TRSearch"
                    // operation name, then device info.
                    String accNamePhone = AppHelper.userPhone + _pos + System.currentTimeMillis() + _pos + "TRSearch" + _pos + Crypto.getDeviceInfo(currentActivity);
                    // Body string, in this order: user name, start date, end date, "1", two empty
                    // fields (from the consecutive separators), transfer type, then account code.
                    // The receiver depends on the positions, so the order must not change.
                    String accDatesString = AppHelper.userName + _pos + sDate + _pos + eDate + _pos + "1" + _pos + _pos +_pos+ transferType + _pos + accountCode;

                    new DoOperation(accNamePhone, accDatesString, currentActivity).DoOper(new TransferSearchCallback());

                } catch (Exception e) {
                    // On failure no callback will run, so the spinner is closed here and the
                    // exception message is shown as a toast.
                    AppState.dismissProgress();
                    e.printStackTrace();
                    Toast.makeText(currentActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
