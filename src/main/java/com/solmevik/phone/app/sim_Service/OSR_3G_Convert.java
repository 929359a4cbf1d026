/*
 * Runs a form that takes a 9-digit mobile number and one of two SIM type choices, then sends them
 * as an operation request. The number can be typed or picked from contacts. Once it reaches 9
 * characters, the text watcher parses the balance held in AppHelper.userToken; if the balance
 * passes, it locks the number field and enables submit and copy. Submit validates both inputs
 * again and builds two separator-joined token strings. It passes each string to Crypto.encrypt
 * with AppHelper.userCode, serializes an AppRequestTyped to JSON and hands it to DoOperation with
 * a BalanceCallback. Reset returns the form to its editable state with submit disabled.
 */
package com.solmevik.phone.app.sim_Service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FieldText;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.EditSpinner;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.RequestModel;
import com.solmevik.phone.app.web.Crypto;

import java.util.ArrayList;

import aavax.xml.stream.ScreenText;
import app.handlers.AppState;
import app.handlers.ResultListener;
import app.handlers.StringPair;
import app.sim.BalanceCallback;
import app.util.AppHelper;

import org.json.JSONObject;

import app.json.JsonSerializer;

public class OSR_3G_Convert extends BaseActivity {

    public static final int NO_VALUE = 0;

    /**
     * Holds this instance so the anonymous listeners can pass the activity to helpers; it is
     * assigned in onCreate before any listener is registered.
     */
    public OSR_3G_Convert activity;
    public EditText phoneNumberEdit;
    public ImageButton loadContactsButton, copyButton;
    /**
     * The tag holds the selected pair's key ("1" or "2") and the text holds its label; submit
     * sends the tag as the type code.
     */
    public EditSpinner ruimTypeSpinner;
    public Button submitButton, resetButton;
    public TextView subscriberNameView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_3g);
        // Must be set before the spinner list below, which reads its strings through activity.
        activity = this;

        TextView titleTxt = toolbar.findViewById(R.id.title_text);
        titleTxt.setText("");

        phoneNumberEdit = findViewById(R.id.txt_phoneno);
        submitButton = (Button) findViewById(R.id.btn_submit);
        resetButton = (Button) findViewById(R.id.btn_reset);
        ruimTypeSpinner = (EditSpinner) findViewById(R.id.spn_ruim_type);
        // Each pair's first value becomes the spinner tag and the code sent in the request; the
        // second value is the label the user sees.
        ArrayList<StringPair> list = new ArrayList<>();
        list.add(new StringPair("1", activity.getResources().getString(R.string.act_other_3g_sim_type_1)));
        list.add(new StringPair("2", activity.getResources().getString(R.string.act_other_3g_sim_type_2)));
        AppState.formatter.fillSpinner(ruimTypeSpinner, list, this);
        ruimTypeSpinner.selectionListener = new ResultListener() {
            @Override
            public void onResult(Object result) {
                // The key is kept in the tag, apart from the visible text, so the request carries
                // "1" or "2" rather than the label.
                ruimTypeSpinner.setTag(((StringPair) result).first);
                ruimTypeSpinner.setText(((StringPair) result).second);
            }
        };

        subscriberNameView = (TextView) findViewById(R.id.txt_subscriber_name);
        loadContactsButton = (ImageButton) findViewById(R.id.btn_load_contacts);
        loadContactsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 2 ties this pick to the branch in onActivityResult; the phone
                // content type makes the picker return a phone row whose number and display name
                // can be queried.
                Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 2);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the number and contacts editable again and keeps submit and copy off until
                // the balance check passes once more; the tag is cleared to "" and the text to "",
                // so submit's type check fails on the empty text.
                setFormEnabled(true, false);
                phoneNumberEdit.setText("");
                ruimTypeSpinner.setText("");
                ruimTypeSpinner.setTag("");
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(phoneNumberEdit, 0);
                phoneNumberEdit.requestFocus();
            }
        });
        copyButton = (ImageButton) findViewById(R.id.btn_copy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying works only while the number field is locked, that is, after the balance
                // check accepted it; the button turns itself off when copyTextToClipboard returns
                // true.
                if (!phoneNumberEdit.isEnabled())
                    copyButton.setEnabled(!AppHelper.copyTextToClipboard(activity, phoneNumberEdit));
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block double submissions; every path that does not send the
                // request turns it back on.
                submitButton.setEnabled(false);
                AppHelper.hideKeyboard(activity);
                boolean proceed = false;
                // The number must be exactly 9 characters as counted by FieldText.length; for
                // example, "77123456" (8 characters) gets the wrong-number message.
                if (phoneNumberEdit.getText() == null || FieldText.length(phoneNumberEdit) != 9)
                    AppHelper.showAccessDeniedDialog(activity.getResources().getString(R.string.act_sim_wrong_mobile_no)
                            , activity.getResources().getString(R.string.act_error), OSR_3G_Convert.this);
                else if (ruimTypeSpinner.getTag() != null && !ScreenText.fieldTextEquals(ruimTypeSpinner, ""))
                    proceed = true;
                else
                    AppHelper.showAccessDeniedDialog(activity.getResources().getString(R.string.act_incorrect_ruim_type)
                            , activity.getResources().getString(R.string.act_error), OSR_3G_Convert.this);
                if (!proceed)
                    submitButton.setEnabled(true);
                // On the send path the button stays disabled, and the progress shown here is
                // dismissed in this method only if building the request throws.
                if (proceed) {
                    AppState.showProgress(activity);
                    String SplitStr = activity.getResources().getString(R.string.smstext_parser);
                    StringBuilder userTokenDataBuilder = new StringBuilder();
                    // The user token takes the user phone, two separators, "DoSales", then one
                    // more separator and the device info, in that order.
                    FieldText.appendAll(userTokenDataBuilder, AppHelper.userPhone, SplitStr, SplitStr, "DoSales");
                    userTokenDataBuilder.append(SplitStr).append(Crypto.getDeviceInfo(activity));

                    StringBuilder operationTokenBuilder = new StringBuilder();
                    // The operation token is the fixed code "66", the trimmed number and the type
                    // key, joined by the same separator; with separator S, number " 771234567" and
                    // type "2" give 66S771234567S2.
                    operationTokenBuilder.append("66").append(SplitStr).append(phoneNumberEdit.getText().toString().trim()).
                            append(SplitStr).append(ruimTypeSpinner.getTag().toString());
                    try {
                        AppRequestTyped<RequestModel> appRequest = new AppRequestTyped();
                        JsonSerializer jsonSerializer = new JsonSerializer();
                        appRequest.AppId = AppHelper.agentVersion;
                        // parseLong throws if AppHelper.userEmail is not numeric; the catch below
                        // then shows the message and re-enables submit.
                        appRequest.UserOID = Long.parseLong(AppHelper.userEmail);
                        appRequest.UserToken = Crypto.encrypt(userTokenDataBuilder.toString(), AppHelper.userCode);
                        appRequest.OperationToken = Crypto.encrypt(operationTokenBuilder.toString(), AppHelper.userCode);
                        appRequest.RequestData = new RequestModel();
                        // The request is serialized by JsonSerializer and parsed back into a
                        // JSONObject, which DoOperation takes along with the name "DoReqOp".
                        JSONObject jsonObjRequest = new JSONObject(jsonSerializer.toJson(appRequest));
                        DoOperation DoRequestVolly = new DoOperation(activity, jsonObjRequest, "DoReqOp");
                        // The reply goes to a BalanceCallback bound to this activity; nothing
                        // after this line waits for it.
                        DoRequestVolly.SenReqDate(new BalanceCallback(OSR_3G_Convert.this));
                    } catch (Exception e) {
                        // Any failure while building or sending restores the UI: progress is
                        // dismissed, submit is re-enabled and the exception message is shown under
                        // the warning title.
                        e.printStackTrace();
                        AppState.dismissProgress();
                        submitButton.setEnabled(true);
                        AppHelper.showAccessDeniedDialog(e.getMessage(), activity.getResources().getString(R.string.act_warning), OSR_3G_Convert.this);
                    }
                }
            }
        });

        ImageButton backBtn = (ImageButton) toolbar.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        // Shows the balance title followed by AppHelper.userToken in parentheses.
        ScreenText.appendAndShow(new StringBuilder().append(activity.getResources().getString(R.string.lyt_balance_title)).append(": ("),
                AppHelper.userToken, ")", balanceView);
        // Starts with the number editable and both submit and copy disabled.
        setFormEnabled(true, false);

        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a length of exactly 9 triggers the balance check; typing a tenth character
                // does nothing here.
                if (s != null && !s.equals("") && s.length() != 0 && s.length() == 9) {
                    try {
                        double balance;
                        try {
                            // Commas are removed before parsing, so "1,250.50" becomes 1250.5 and
                            // passes, while "9.5" falls below the threshold.
                            String balText = AppHelper.userToken.replace(",", "");
                            balance = Double.parseDouble(balText);
                        } catch (Exception e) {
                            // balance is not a number: leave the form as it is
                            return;
                        }
                        // the service needs a balance of at least 10
                        if (balance >= 10.0) {
                            // Locks the number and the contacts button so the checked number
                            // cannot change, and enables submit and copy; the reset button is the
                            // only shown way back to editing.
                            setFormEnabled(false, true);
                        } else
                            AppHelper.showAccessDeniedDialog(activity.getResources().getString(R.string.act_wrong_balance),
                                    activity.getResources().getString(R.string.act_fail), OSR_3G_Convert.this);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        phoneNumberEdit.requestFocus();
    }

    /**
     * enabled drives the number field and the contacts button, enableButtons drives submit and
     * copy; the shown calls always pass opposite values.
     */
    public final void setFormEnabled(boolean enabled, boolean enableButtons) {
        phoneNumberEdit.setEnabled(enabled);
        loadContactsButton.setEnabled(enabled);
        submitButton.setEnabled(enableButtons);
        copyButton.setEnabled(enableButtons);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the contact-pick request and ignores cancelled picks.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            Uri contactUri = null;
            try {
                contactUri = data.getData();
                // The projection order puts the number in column 0 and the display name in column
                // 1.
                String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
                Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);
                if (cursor != null) {
                    try {
                    while (cursor.moveToNext()) {
                        // Strips spaces, dashes and parentheses; for example, "+967 77 123 4567"
                        // becomes "+967771234567", and the prefix branch then keeps "771234567".
                        String contactNumber = cursor.getString(0).replace(" ", "").
                                replace("-", "").replace("(", "").replace(")", "");
                        // drop the country code and keep the last 9 digits
                        if (contactNumber.startsWith("00967") || contactNumber.startsWith("967") || contactNumber.startsWith("+967"))
                            contactNumber = contactNumber.substring(contactNumber.length() - 9, contactNumber.length());
                        // Only numbers starting with "77" are accepted; for example, "733456789"
                        // clears both the number and the name.
                        if (contactNumber.substring(0, 2).equals("77")) {
                            // Setting a 9-character number here fires the text watcher, so the
                            // balance check runs just as it does for typed input.
                            phoneNumberEdit.setText(contactNumber);
                            subscriberNameView.setText(cursor.getString(1));
                        } else {
                            phoneNumberEdit.setText("");
                            subscriberNameView.setText("");
                        }
                        // Only the first row returned is used.
                        break;
                    }
                    } finally {
                        // The cursor is closed even when reading or trimming the number throws.
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                // Failures in the query or in parsing are logged and otherwise ignored.
                e.printStackTrace();
            }
        }
    }

}
