/*
 * Collects filters for a summary report and delivers them to the static operListener in
 * submitQuery. The filters are a service number, transaction and status IDs from two spinners, an
 * operation code from three radio buttons, and a user picked from UsersList. Which transactions
 * are listed depends on the static paymentType. The user field is made read-only by keeping its
 * KeyListener in its tag. The search button opens UsersList and stays disabled until the callback
 * installed here receives a selection.
 */
package com.solmevik.phone.app.Reports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.handlers.AppState;
import app.reports.PickerOperStatusTagCallback;
import app.reports.PickerOperTransactionTagCallback;
import app.reports.SummaryResultListener;
import app.galvitia.ui.UserPickCallback;
import app.util.AppHelper;

import com.solmevik.phone.app.EditSpinner;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.sim_store.UsersList;

import java.util.ArrayList;

public class PickerOperActivity extends Activity {

    /**
     * Static and must be set by the launching screen, since OK, back and cancel all call it
     * without a null check.
     */
    public static SummaryResultListener operListener;
    /**
     * When equal to "Payment", only transactions of type "1" are listed; any other value lists all
     * of them.
     */
    public static String paymentType = "";
    public PickerOperActivity activity;

    public RadioButton depositRadio, deductionRadio, allRadio;

    public EditText serviceNoInput;
    public Button searchButton;
    public TextView userNameText;

    /**
     * "1" means deposit, "2" deduction, and empty means all; it is also empty if no radio is
     * tapped.
     */
    public String operation = "";

    public EditSpinner transactionSpinner;
    public EditSpinner transStatusSpinner;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_picker_oper);

        activity = this;

        Intent in = this.getIntent();
        if (in.getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }

        depositRadio = (RadioButton)findViewById(R.id.rdo_deposit);
        deductionRadio = (RadioButton)findViewById(R.id.rdo_deduction);
        allRadio = (RadioButton)findViewById(R.id.rdo_all);

        serviceNoInput = (EditText)findViewById(R.id.txt_servno);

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
                // The spinner tags are read as the transaction and status IDs, so an untouched
                // spinner sends "".
                submitQuery(transactionSpinner.getTag().toString(),transStatusSpinner.getTag().toString(),operation, true);
            }
        });

        Button cancelbutton = (Button)findViewById(R.id.btn_cancel);

        cancelbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                operListener.onStart();
                finish();
            }
        });

        transactionSpinner = findViewById(R.id.spnr_transaction);

        transStatusSpinner = findViewById(R.id.spnr_trans_status);

        // Set before the load so the tags are never null for the OK handler, even if loading
        // throws.
        transStatusSpinner.setTag("");
        transactionSpinner.setTag("");

        try {

            ArrayList items = AppState.prefs.getListItems("TRANSACTIONSTATUS");

            AppState.registry.fillSpinner(transStatusSpinner, items,activity);
            transStatusSpinner.setTag("");
            transStatusSpinner.setEditable(false);
            transStatusSpinner.selectionListener = new PickerOperStatusTagCallback(this);
            transactionSpinner.setEditable(false);
            transactionSpinner.setTag("");

            ArrayList allTransactions = null;

            if (paymentType.equals("Payment"))
                allTransactions = AppState.prefs.getTransactionsByType("1");
            else
                allTransactions = AppState.prefs.getAllTransactions();

            AppState.registry.fillSpinner(transactionSpinner, allTransactions,activity);
            transactionSpinner.selectionListener = new PickerOperTransactionTagCallback(this);
            transactionSpinner.setTag("");

        }
        catch(Exception ex)
        {
            // On failure a short toast is shown, and the spinners keep their empty tags.
            Toast.makeText(activity, "يتم تحديث البيانات", Toast.LENGTH_SHORT).show();
        }

        Button resetbutton = (Button)findViewById(R.id.btn_reset);

        resetbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the KeyListener saved in the tag at setup. After a reset the field
                // accepts typed input and is no longer read-only.
                userNameText.setKeyListener((KeyListener)userNameText.getTag());
                userNameText.setText("");
            }
        });

        searchButton = (Button)findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the user callback re-enables it. Tapping the name field
                // also opens the list but does not disable this button.
                searchButton.setEnabled(false);
                Intent getUserIntent = new Intent(activity, UsersList.class);
                getUserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(getUserIntent);
            }
        });
        userNameText = (TextView)findViewById(R.id.lbl_user_name);
        // Saves the original KeyListener before removing it. With no KeyListener the field blocks
        // typing, while clicks still open the user list.
        userNameText.setTag(userNameText.getKeyListener());
        userNameText.setKeyListener(null);
        userNameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent getUserIntent = new Intent(activity, UsersList.class);
                getUserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(getUserIntent);
            }
        });

        // Static on UsersList and replaced on each create. Only SIMID is shown, and that text
        // becomes the user value sent on submit.
        UsersList.userSelectionCallback = new UserPickCallback() {

            @Override
            public void onResult(String SIMID, String ICCID, String MOBILEID, String requestStatus, String UserName)
            {
                userNameText.setText(SIMID);
                searchButton.setEnabled(true);
            }

        };
    }

    /**
     * The same user text is passed as both of the last two arguments. The screen then closes with
     * no validation.
     */
    public final void submitQuery(String transactionID, String transactionstatusID, String operation, boolean detailed)
    {
        operListener.onResult(detailed, serviceNoInput.getText().toString(), transactionID, transactionstatusID, operation, userNameText.getText().toString(), userNameText.getText().toString());

        finish();
    }

    @Override
    public final void onBackPressed() {

        // Back delivers a result with empty filters and detailed set to false rather than closing
        // silently; the service number and user text are still sent.
        submitQuery("", "", "", false);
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
