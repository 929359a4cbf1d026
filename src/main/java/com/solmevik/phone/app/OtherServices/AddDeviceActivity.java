/*
 * Registers a device number for a chosen account by sending a '#'-joined request through
 * DoOperation, with AddDeviceResponseHandler handling the reply. The account id lives in the
 * static custOid. It can be set in three ways: from the launching intent's extras, by the checkbox
 * (the signed-in user), or by the UsersList screen through a static UserPickCallback registered in
 * onCreate. validateInputs must pass before anything is sent, and onDestroy unhooks the callback
 * only if it is still this instance's.
 */
package com.solmevik.phone.app.OtherServices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.sim_store.UsersList;
import com.solmevik.phone.app.web.Crypto;

import app.handlers2.AddDeviceResponseHandler;
import app.galvitia.ui.UserPickCallback;
import app.util.AppHelper;

import aavax.xml.stream.ScreenText;

public class AddDeviceActivity extends BaseActivity {
    public AddDeviceActivity hostActivity;
    public static String screenTitle = "";
    /**
     * Static, but cleared on each opening so a value from an earlier opening does not carry over.
     */
    public static String custOid = "";
    public Button submitButton;
    public LinearLayout cancelLayout;
    public EditText inputField;
    public TextView userIdView;
    public CheckBox accountCheckBox;
    private UserPickCallback userSelectionCallback;

    public AddDeviceActivity() {
    }

    // Validates all user inputs
    public final boolean validateInputs() {
        // The account is checked first, so with both fields empty only the account toast appears.
        if (custOid.isEmpty()) {
            Toast.makeText(hostActivity, "لم يتم اختيار اسم الحساب ", Toast.LENGTH_LONG).show();
            return false;
        }
        // A failing device field blocks submission and returns focusability to that field.
        if (ScreenText.fieldTextEquals(inputField, "")) {
            Toast.makeText(hostActivity, "رقم الجهاز الذي ادخلتة غير صحيح "
                    , Toast.LENGTH_LONG).show();
            inputField.setFocusable(true);

            return false;
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_activity);
        hostActivity = this;
        userIdView = findViewById(R.id.userId);
        submitButton = findViewById(R.id.btn_submit);
        accountCheckBox = findViewById(R.id.check_acc);
        cancelLayout = findViewById(R.id.btn_cncle);
        inputField = findViewById(R.id.deviceId);

        TextView title = toolbar.findViewById(R.id.title_text);
        title.setText(screenTitle);
        ImageButton imageButton = toolbar.findViewById(R.id.btn_back);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        accountCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the box selects the signed-in user. Unchecking clears the selection
                // and re-enables the picker.
                if (accountCheckBox.isChecked()) {
                    // Only custOid changes here. The text in userIdView keeps whatever it showed
                    // before.
                    custOid = AppHelper.userEmail;
                    userIdView.setEnabled(false);
                } else {
                    custOid = "";
                    userIdView.setText("");
                    userIdView.setEnabled(true);
                }
            }
        });

        // Reset before reading extras, so an opening without extras starts with no account chosen.
        custOid = "";
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Replaces the cleared value with the caller's account id and shows the caller's user
            // id as the label.
            custOid = extras.getString("CustOID");
            String custUserID = extras.getString("CustUserID");

            userIdView.setText(custUserID);
        }

        userIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(hostActivity, UsersList.class);
                // The chosen user comes back through UsersList.userSelectionCallback, not through
                // an activity result.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                hostActivity.startActivity(intent);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (validateInputs()) {

                        // Request text is phone, current time in milliseconds, the literal
                        // operation name and device info, joined by '#'.
                        String smstext = AppHelper.userPhone + "#" + System.currentTimeMillis() + "#RegClientDev#" + Crypto.getDeviceInfo(hostActivity);

                        // Account id and typed device number joined by '#'. For example, custOid
                        // "42" and input "ABC" give "42#ABC".
                        String deviceId = custOid + "#" + inputField.getText().toString();

                        new DoOperation(smstext, deviceId, hostActivity).DoOper(new AddDeviceResponseHandler(AddDeviceActivity.this));
                    }
                } catch (final Exception e) {
                    // Any exception from building or sending the request is shown in the
                    // access-denied dialog instead of crashing the screen.
                    AppHelper.showAccessDeniedDialog(e.getMessage(),
                            hostActivity.getResources().getString(R.string.act_warning),
                            hostActivity);
                }
            }
        });
        userSelectionCallback = new UserPickCallback() {
            @Override
            public void onResult(String NickName, String MobileNum, String typeArea, String PhoneNum, String CustOID) {
                // A pick overrides an earlier checkbox or intent selection, since custOid is
                // simply overwritten.
                userIdView.setText(MobileNum);
                custOid = CustOID;
            }
        };
        // Static hook, so the most recently created AddDeviceActivity receives the picks.
        UsersList.userSelectionCallback = userSelectionCallback;
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Compares references so a hook installed by a newer instance is left in place.
        if (UsersList.userSelectionCallback == userSelectionCallback) {
            UsersList.userSelectionCallback = null;
        }
        super.onDestroy();
    }
}
