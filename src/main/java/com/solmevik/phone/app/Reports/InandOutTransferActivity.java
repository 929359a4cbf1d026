/*
 * Sets up a transfers report request screen. An incoming/outgoing radio group decides transferType
 * ("1" incoming, "2" outgoing) and whether the user-selection card is shown; switching to incoming
 * also clears any chosen user. Tapping the user field opens UsersList through
 * OpenUsersListListener, and the static UsersList.userSelectionCallback set here writes the chosen
 * name and id back. Date fields default to today and are edited through PickerDateActivity, using
 * the same pickingEndDate flag and static pickerListener hand-off as the account statement screen.
 * The submit button joins all values with a separator from string resources and sends them via
 * DoOperation to a TransfersReportResponseHandler.
 */
package com.solmevik.phone.app.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.sim_store.UsersList;
import com.solmevik.phone.app.web.Crypto;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import dates.TransfersReportResponseHandler;
import app.handlers.AppState;
import app.reports.OperationResultListener;
import app.util.AppHelper;

public class InandOutTransferActivity extends BaseActivity {
    /**
     * Fixed report type, sent as the ninth request field.
     */
    public final String reportType = "1";
    public TextView operTitleView;
    public Button setDateButton;
    public Button cancelButton;
    public CardView allUsersCard;
    public CheckBox allUsersCheckBox;
    public CardView selectUserCard;
    public TextView startDateView;
    /**
     * True while the end date is being picked; the picker listener reads it to choose which field
     * gets the result.
     */
    public boolean pickingEndDate = false;
    public TextView endDateView;
    /**
     * Empty until a user is picked in UsersList, and reset to empty when incoming is chosen; sent
     * as the last request field.
     */
    public String selectedUserId = "";
    public RadioGroup transferGroup;
    /**
     * Starts as "1", matching incoming, until the radio group reports a change.
     */
    public String transferType = "1";
    public TextView accountUserView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_rep_activity);

        operTitleView = findViewById(R.id.txt_oper_title);
        RadioButton incomingRadio = findViewById(R.id.rdo_in);
        RadioButton outgoingRadio = findViewById(R.id.rdo_out);
        setDateButton = findViewById(R.id.setdate);
        cancelButton = findViewById(R.id.cancel);
        allUsersCheckBox = findViewById(R.id.chk_allUser);
        accountUserView = findViewById(R.id.AccUserId);

        startDateView = findViewById(R.id.start_d);
        endDateView = findViewById(R.id.End_d);

        // The start and end fields each get today's date from their own Calendar.
        Calendar startCalendar = Calendar.getInstance();
        String todayDateString = formatting.DateTextFormatter.format(new SimpleDateFormat("yyyy/MM/dd").format(startCalendar.getTime()));
        startDateView.setText(todayDateString);

        Calendar endCalendar = Calendar.getInstance();
        String endDateString = formatting.DateTextFormatter.format(new SimpleDateFormat("yyyy/MM/dd").format(endCalendar.getTime()));
        endDateView.setText(endDateString);

        transferGroup = findViewById(R.id.trans_group);
        allUsersCard = findViewById(R.id.all_users_card);
        selectUserCard = findViewById(R.id.slect_userCard);

        transferGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Outgoing reveals the user picker but leaves allUsersCard as it was. Incoming hides
            // both cards and clears the checkbox, user text and id, so a user picked under
            // outgoing is not sent with an incoming request.
            if (checkedId == R.id.rdo_out) {
                operTitleView.setText("التحويلات الصادرة");
                selectUserCard.setVisibility(View.VISIBLE);
                transferType = "2";
            } else if (checkedId == R.id.rdo_in) {
                operTitleView.setText("التحويلات الواردة");
                allUsersCard.setVisibility(View.GONE);
                selectUserCard.setVisibility(View.GONE);
                allUsersCheckBox.setChecked(false);
                accountUserView.setText("");
                selectedUserId = "";
                transferType = "1";
            }
        });

        ImageButton backButton = toolbar.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleView = toolbar.findViewById(R.id.title_text);
        // Copied once here; later radio changes update operTitleView but not the toolbar title.
        titleView.setText(operTitleView.getText().toString());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        accountUserView.setOnClickListener(new OpenUsersListListener());
        // Static callback, so the last screen to assign it receives selections; only the first two
        // arguments, id and name, are used.
        UsersList.userSelectionCallback = (userId, userName, ignoredFirst, ignoredSecond, ignoredThird) -> {
            accountUserView.setText(userName);
            selectedUserId = userId;
        };
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before launch, since the listener reads it only when the picked date comes
                // back.
                pickingEndDate = true;
                PickerDateActivity.pickMode = 1;
                Intent pickerIntent = new Intent(currentActivity, PickerDateActivity.class);
                pickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(pickerIntent);
            }
        });
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickingEndDate = false;
                PickerDateActivity.pickMode = 1;
                Intent pickerIntent = new Intent(currentActivity, PickerDateActivity.class);
                pickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(pickerIntent);
            }
        });

        // As on the account statement screen, this replaces the shared static listener; only
        // onFailure with number 1 writes mesg into the start or end field.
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
        setDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The separator comes from string resources, so changing that resource changes the
                // format of both request strings.
                final String paramSeparator = currentActivity.getResources().getString(R.string.smstext_parser);
                String startDate = startDateView.getText().toString().replace("/", "-");
                String endDate = endDateView.getText().toString().replace("/", "-");

                // The second field is empty: phone, nothing, FeedTotals, then device info.
                String httpAdr = AppHelper.userPhone + paramSeparator + paramSeparator
                        + "FeedTotals" + paramSeparator + Crypto.getDeviceInfo(currentActivity);

                // Ten fields in order: user name, start, end, 1, transferType, two empty fields,
                // 0, reportType, and selectedUserId. With no user chosen, the string ends in a
                // separator.
                String m_Params = AppHelper.userName + paramSeparator + startDate + paramSeparator
                        + endDate + paramSeparator + "1" + paramSeparator
                        + transferType + paramSeparator + "" + paramSeparator
                        + "" + paramSeparator + "0"
                        + paramSeparator + InandOutTransferActivity.this.reportType
                        + paramSeparator + selectedUserId;

                // The try covers building and sending; on an exception the progress indicator is
                // dismissed and the message is shown as a toast.
                try {
                    DoOperation networkRequest = new DoOperation(httpAdr, m_Params, currentActivity);
                    TransfersReportResponseHandler responseHandler = new TransfersReportResponseHandler();
                    networkRequest.DoOper(responseHandler);
                } catch (Exception ex) {
                    AppState.dismissProgress();
                    ex.printStackTrace();
                    Toast.makeText(currentActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }
}
