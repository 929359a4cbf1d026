/*
 * Activity that creates one account record. The name comes from the launching intent, and the
 * phone number is typed in or picked from contacts. The CurrName extra is stored in currentName
 * and used as the currency OID. That OID decides which group receives the account. OID "1" goes to
 * the group chosen in the spinner. Any other OID goes to the default group if that currency is
 * already used there. Otherwise it goes to a group named after the default type and the currency
 * name, created on demand. A successful insert is reported through the static resultListener, and
 * the screen closes whether or not saving succeeded. The contact result handler normalises the
 * picked number before placing it in the phone field.
 */
package com.solmevik.phone.app.AccountsService;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.web.Crypto;

import java.util.ArrayList;

import app.handlers.AppState;
import app.handlers.ContactPicker;

import app.ledger.GroupSpinnerListener;
import app.ledger.MoreInfoListener;

public class moreInfoDialog extends Activity {

    public EditText phoneInput;
    public Button saveButton,cancelButton;
    public ImageButton contactButton;
    /**
     * defaultType is both the fallback group name and the prefix of per-currency group names.
     */
    public String currentName="",defaultType="عام";
    public Spinner stateSpinner;
    public TextView titleView;
    /**
     * Static, and dereferenced without a check on a successful save, so it must be assigned before
     * the save button is pressed.
     */
    public static MoreInfoListener resultListener;

    public moreInfoDialog self;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_info_dialog);
        self = this;
        phoneInput = (EditText)findViewById(R.id.ph_num);
        contactButton = (ImageButton)findViewById(R.id.btn_con);
        saveButton = (Button)findViewById(R.id.btn_ok);
        cancelButton = (Button)findViewById(R.id.btn_cancle);
        titleView = (TextView )findViewById(R.id.name_title);
        stateSpinner = (Spinner)findViewById(R.id.spn_state);
        Bundle extras = getIntent().getExtras();
        phoneInput.requestFocus();
        String fullName = extras.getString("txtName");
        // Used below as the currency OID of the new account, not as a display name.
        currentName=extras.getString("CurrName");
        titleView.setText(fullName);
        contactButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new ContactPicker(self, moreInfoDialog.this);

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                moreInfoDialog.this.finish();

            }
        });

        Button btn_ok = saveButton;
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String currType = AppState.database.getCurrencyName(currentName);
                // The GUID is generated once per click and is both the new account's key and the
                // value passed to the listener.
                String guid = AppState.database.newGuid();
                boolean success = false;
                // For currency name USD, the group name checked is defaultType + "(USD)". The same
                // string is used to create and then look up that group.
                final boolean currencyGroupExists = AppState.database.getAllGroupNames().contains(defaultType + "(" + currType + ")");
                // The currency-"1" path ignores defaultType and files the account under whatever
                // group the spinner currently shows.
                if(currentName.equals("1")){
                    String[] data = new String[]{
                            guid,
                            "",
                            titleView.getText().toString(),/*fullName*/
                            phoneInput.getText().toString(),/*phoneNumber*/
                            Crypto.deviceSerial,
                            AppState.database.getGroupGuid(stateSpinner.getSelectedItem().toString()).trim(),/*groupGuid*/
                            currentName  /*currencyOid */
                    };
                    success = AppState.database.insertAccount(data);

                }else{
                    // getGroupGuid(defaultType) is looked up again in each condition and array.
                    // Each lookup queries by name, so the values match only while the group table
                    // is unchanged.
                    if(AppState.database.isCurrencyUsedInGroup(currentName,AppState.database.getGroupGuid(defaultType).trim())){
                        String[] data = new String[]{
                                guid,
                                "",
                                titleView.getText().toString(),/*fullName*/
                                phoneInput.getText().toString(),/*phoneNumber*/
                                Crypto.deviceSerial,
                                AppState.database.getGroupGuid(defaultType).trim(),/*groupGuid*/
                                currentName  /*currencyOid */
                        };
                        success = AppState.database.insertAccount(data);
                    }else if(!AppState.database.isCurrencyUsedInGroup(currentName,AppState.database.getGroupGuid(defaultType).trim()))
                        // create a group for this currency if it is missing, then add the account to it
                        if (currencyGroupExists || AppState.database.insertGroup(new String[]{AppState.database.newGuid(), "", defaultType + "(" + currType + ")", Crypto.deviceSerial})) {
                            // The toast appears only when the group was just inserted. Because of
                            // the short-circuit above, an existing group is never inserted twice.
                            if (!currencyGroupExists) Toast.makeText(self, "تم اضافة الصنف بنجاح", Toast.LENGTH_LONG).show();
                            String[] data = new String[]{
                                    guid,
                                    "",
                                    titleView.getText().toString(),/*fullName*/
                                    phoneInput.getText().toString(),/*phoneNumber*/
                                    Crypto.deviceSerial,
                                    AppState.database.getGroupGuid(defaultType+"("+currType+")").trim(),/*groupGuid*/
                                    currentName  /*currencyOid */
                            };
                            success=AppState.database.insertAccount(data);
                        }else{
                            // A failed group insert stores nothing, and the listener is skipped.
                            success=false;
                        }
                }

                if (success) {
                    resultListener.onAccountSaved(success, currentName, guid);
                }
                // Runs on every path, so a failed save closes the screen with no message other
                // than a possible group toast.
                moreInfoDialog.this.finish();
            }
        });





        // The spinner lists every group name. Its selection only matters on the currency-"1" path.
        ArrayList accountNames =  AppState.database.getAllGroupNames();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accountNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(dataAdapter);


        stateSpinner.setOnItemSelectedListener(new GroupSpinnerListener(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only request code 1 with RESULT_OK. Any other result leaves the phone field
        // unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri contactUri = data.getData();
                    // Column order matters: index 0 is read below as the number, and the display
                    // name is fetched but not used.
                    String[] projection={ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME};
                    Cursor cursor = getContentResolver().query(contactUri, projection, null,null, null);

                    try {
                    if (cursor != null && cursor.moveToNext()) {
                        String contactNumber = cursor.getString(0);
                        // For example, "+967 123-456-789" becomes "+967123456789" after spaces,
                        // dashes and brackets are removed.
                        contactNumber = contactNumber.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                        // numbers with the 967 country code keep only their last nine digits
                        if (contactNumber.startsWith("00967") || contactNumber.startsWith("967") || contactNumber.startsWith("+967")) {
                            // "+967123456789" has length 13, so substring(4) keeps "123456789". A
                            // prefixed number shorter than nine characters makes substring throw,
                            // and the outer catch logs it.
                            contactNumber=contactNumber.substring(contactNumber.length()-9);
                        }
                        phoneInput.setText(contactNumber);

                    }
                    } finally {
                        // Closes the cursor even if reading or normalising throws.
                        if (cursor != null) cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
