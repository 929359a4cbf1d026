/*
 * Edits one stored transaction whose values arrive as intent extras. onCreate fills in the name,
 * amount, details and date, checks the radio for the stored direction, and wires the calculator
 * and date picker. Save validates the inputs, then updates the TransctionsTable row that matches
 * both the account GUID and the transaction GUID from the extras. It writes the amount, direction,
 * date, notes and the currency taken from the extras; the currency cannot be changed on this
 * screen.
 */
package com.solmevik.phone.app.AccountsService;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FieldText;

import app.util.AppHelper;

import com.solmevik.phone.app.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.handlers.AppState;

import app.ledger.ResultCallback;
import app.ledger.AccountsDatabase;

public class UpdatCustomerInfoDialog extends Activity {

    /**
     * Set from the extras in onCreate. transGuid and accountGuid select the row to update, and
     * transType follows the radio group.
     */
    public String transGuid, accountGuid, currencyOid, transType;

    public Button saveButton;
    public TextView nameView, dateView;
    public EditText amountInput, detailsInput;
    public RadioButton toRadio, fromRadio;
    public UpdatCustomerInfoDialog hostDialog;

    /**
     * Starts at the current moment, so the picker opens on today rather than on the stored date
     * shown in dateView, until a date is picked.
     */
    public final Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.update_customr_nfo);

        this.hostDialog = this;

        this.nameView = (TextView) findViewById(R.id.cus_name);
        this.amountInput = (EditText) findViewById(R.id.txt_amount2);
        this.dateView = (TextView) findViewById(R.id.txt_date1);
        this.detailsInput = (EditText) findViewById(R.id.txt_details1);
        this.accountGuid = "";
        this.currencyOid = "";

        Bundle extras = getIntent().getExtras();

        String name = extras.getString("CusName");
        String amount = extras.getString("CusAmount");
        String date = extras.getString("CusDate");
        extras.getString("CusCurrency");
        this.currencyOid = extras.getString("CusCurrencyOID");
        String details = extras.getString("CusDetails");
        this.accountGuid = extras.getString("AccGUID");
        this.transType = extras.getString("AccTransType");
        this.transGuid = extras.getString("TransGUID");

        this.saveButton = (Button) findViewById(R.id.btn_save);
        ((RadioGroup) findViewById(R.id.rdo_opr_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Maps the checked radio to direction code "1" or "2"; any other id leaves transType
            // as it was. The listener is attached before the initial check below, so that check
            // also runs it and writes back the same code.
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                String text;
                if (checkedId == R.id.rdo_to) {
                    text = "1";
                } else if (checkedId == R.id.rdo_from) {
                    text = "2";
                } else {
                    return;
                }
                transType = text;
            }
        });
        this.toRadio = (RadioButton) findViewById(R.id.rdo_to);
        this.fromRadio = (RadioButton) findViewById(R.id.rdo_from);

        String type = this.transType;

        // A stored code other than "1" or "2" leaves both radios unchecked, and transType keeps
        // that code until a radio is picked.
        switch (type) {
            case "1":
                this.toRadio.setChecked(true);
                break;
            case "2":
                this.fromRadio.setChecked(true);
                break;
        }

        ((ImageView) findViewById(R.id.btn_calc)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(hostDialog, Calculater_dialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        DatePickerDialog.OnDateSetListener labelListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH, so the picker's
                // zero-based month goes in unchanged.
                calendar.set(1, year);
                calendar.set(2, month);
                calendar.set(5, dayOfMonth);
                updateLabel();
            }
        };

        this.dateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                (new DatePickerDialog(
                    hostDialog, R.style.themepicker,
                    labelListener,
                    calendar.get(1),
                    calendar.get(2),
                    calendar.get(5)
                )).show();
            }
        });

        // The stored date text is shown as received and is only replaced when a new date is
        // picked.
        nameView.setText(name);
        amountInput.setText(amount);
        detailsInput.setText(details);
        dateView.setText(date);

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // finish() runs on every tap that passes validation. The toast
                // appears only when a row was updated.
                boolean wasSaved = false;

                if (!validateInput(hostDialog)) { return; }
                else {
                    AccountsDatabase db = AppState.database;
                    // Refreshes the shared writable handle before the update.
                    db.writableDb = db.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("amount", amountInput.getText().toString());
                    values.put("transctionType", transType);
                    values.put("transctionDate", dateView.getText().toString());
                    values.put("notes", detailsInput.getText().toString());
                    values.put("CurrGUID", currencyOid);
                    // Only a row matching both GUIDs is changed. update returns the number of
                    // changed rows, so zero means no row matched.
                    if (db.writableDb.update("TransctionsTable", values, "accountGUID=? AND GUID=?",
                            new String[]{String.valueOf(accountGuid), String.valueOf(transGuid)}) > 0) {
                        wasSaved = true;
                    }
                }
                if (wasSaved) {
                    Toast.makeText(hostDialog, "Update Successfully", Toast.LENGTH_LONG).show();
                }
                finish();
            }
        });

        // The same static hook the add screen sets, so only the screen that set it last receives
        // calculator results.
        Calculater_dialog.resultHandler = new ResultCallback() {
            public void onResult(String calcResult) {
                amountInput.setText(calcResult);
            }
        };

    }

    /**
     * Checks the amount, details and date in that order and stops at the first empty one with a
     * single error dialog. Returns true only when all three have text.
     */
    private boolean validateInput(UpdatCustomerInfoDialog parent) {
        boolean isValid = true;

        if (FieldText.length(parent.amountInput) == 0) {
            isValid = false;
            AppHelper.showAccessDeniedDialog(" الرجاء ادخال المبلغ !", parent.hostDialog.getResources().getString(R.string.act_error), parent.hostDialog);
            parent.amountInput.setFocusable(true);
        } else if (FieldText.length(parent.detailsInput) == 0) {
            isValid = false;
            AppHelper.showAccessDeniedDialog(" الرجاء ادخال  تفاصيل العمليه !", parent.hostDialog.getResources().getString(R.string.act_error), parent.hostDialog);
            parent.detailsInput.setFocusable(true);
        } else if (parent.dateView.getText().length() == 0) {
            isValid = false;
            AppHelper.showAccessDeniedDialog(" الرجاء تحديد  تاريخ العمليه !", parent.hostDialog.getResources().getString(R.string.act_error), parent.hostDialog);
            parent.dateView.setFocusable(true);
        }

        return isValid;
    }

    /**
     * Shows the picked date day first: two-digit day and month, then a four-digit year, in Western
     * digits because of Locale.ENGLISH.
     */
    private void updateLabel() {
        DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        dateView.setText(sdf.format(calendar.getTime()));
    }

}
