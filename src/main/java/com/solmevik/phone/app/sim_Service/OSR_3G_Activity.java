/*
 * This screen takes a 9-digit subscriber number, lets the user pick one of two number kinds and
 * one of two network types, and sends an encrypted operation request. onCreate wires every
 * listener. When the ninth digit is typed and the balance is at least 10, setControlsEnabled locks
 * the number field and unlocks the radios, copy and submit. Each radio click runs
 * refreshOperation, which rewrites the shared operationCode and the cost label. Submit checks the
 * length and calls submitRequest, whose callback stores the new balance or shows the error; a
 * contact picker can fill the number.
 */
package com.solmevik.phone.app.sim_Service;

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
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FieldText;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.RequestModel;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.web.Crypto;
import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.util.AppHelper;
import aavax.xml.stream.ScreenText;
import app.json.JsonSerializer;

import org.json.JSONObject;

public class OSR_3G_Activity extends BaseActivity {
    public EditText phoneInput;
    public Button submitButton;
    public Button resetButton;
    public ImageButton loadContactsButton;
    public TextView operAmount;
    public RadioButton progRadio;
    public RadioButton ruimRadio;
    public RadioButton radio3g;
    public RadioButton radio1x;
    public ImageButton copyButton;
    public NcDatabaseHelper amountFormatter;
    /**
     * Holds this activity so anonymous listeners and the response callback can reach resources and
     * AppHelper dialogs.
     */
    public OSR_3G_Activity context;
    /**
     * Static, so one value is shared by every instance and kept between launches; onCreate copies
     * it into the toolbar title.
     */
    public static String title = "";
    /**
     * One of "60" to "63", set by refreshOperation or reset; it becomes the first field of the
     * operation string in submitRequest.
     */
    public String operationCode;
    public TextView subscriberName;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_3g);
        context = this;
        // Used here only to turn the current operation code into the cost text shown in
        // operAmount.
        amountFormatter = AppState.prefs;
        TextView action_bar_title = toolbar.findViewById(R.id.title_text);
        action_bar_title.setText(title);
        phoneInput = findViewById(R.id.txt_phoneno);

        submitButton = findViewById(R.id.btn_submit);
        resetButton = findViewById(R.id.btn_reset);
        subscriberName=findViewById(R.id.txt_subscriber_name);

        loadContactsButton = findViewById (R.id.btn_load_contacts);
        loadContactsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the phone-number picker; the result comes back in onActivityResult under
                // request code 2, which must match the check there.
                Intent cIntent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
                cIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(cIntent, 2);
            }
        });
        // Starts at "60", the code refreshOperation picks when radio3g and ruimRadio are both
        // checked.
        operationCode="60";
        operAmount=findViewById(R.id.txt_oper_amount);
        operAmount.setText(amountFormatter.getServiceCostText(operationCode,false));
        ruimRadio=findViewById(R.id.sim_rdo_ruim_number);
        // All four radios recompute the code on click, so the cost label always follows the
        // current pair of choices.
        ruimRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshOperation(OSR_3G_Activity.this);
            }
        });
        progRadio=findViewById(R.id.sim_rdo_prog_number);
        progRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshOperation(OSR_3G_Activity.this);
            }
        });
        radio3g=findViewById(R.id.rdo3g);
        radio3g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshOperation(OSR_3G_Activity.this);
            }
        });
        radio1x=findViewById(R.id.rdo1x);
        radio1x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshOperation(OSR_3G_Activity.this);
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the entry state and sets the radios and "60" directly rather than
                // through refreshOperation, so both places must keep the same default pairing.
                setControlsEnabled(true, false);
                phoneInput.setText("");
                radio3g.setChecked(true);
                ruimRadio.setChecked(true);
                radio1x.setChecked(false);
                progRadio.setChecked(false);
                operationCode="60";
                operAmount.setText(amountFormatter.getServiceCostText(operationCode,false));
                // The keyboard is shown and focus returned so the user can type a new number into
                // the emptied field straight away.
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(phoneInput, 0);
                phoneInput.requestFocus();
            }
        });

        copyButton = findViewById(R.id.btn_copy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying only acts once the number is locked (field disabled); a successful copy
                // disables the button, a failed one leaves it enabled for another try.
                if (!phoneInput.isEnabled()) {
                    boolean copyOK = AppHelper.copyTextToClipboard(context, phoneInput);
                    copyButton.setEnabled(!copyOK);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before validation so repeated taps cannot start a second request; the
                // exception path and failed responses turn it back on.
                submitButton.setEnabled(false);
                AppHelper.hideKeyboard(context);
                boolean isValid = false;
                // Exactly 9 characters are required, the same length the text watcher and the
                // contact picker work with.
                if (phoneInput.getText() == null || FieldText.length(phoneInput) != 9) {
                    AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_sim_wrong_mobile_no), context.getResources().getString(R.string.act_error), OSR_3G_Activity.this);
                } else {
                    isValid = true;
                }
                if (isValid) {
                    try {
                        // Exceptions thrown while this call runs are caught here; submitRequest
                        // also catches its own.
                        submitRequest();
                    } catch (Exception ex) {
                        submitButton.setEnabled(true);
                        AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.fail_proc)
                                , context.getResources().getString(R.string.act_fail)
                                , OSR_3G_Activity.this);
                    }
                }
            }
        });
        // The toolbar back button finishes the screen with a slide animation.
        ImageButton reload_balance = toolbar.findViewById(R.id.btn_back);
        reload_balance.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        // The balance label shows the balance title followed by AppHelper.userToken in
        // parentheses.
        ScreenText.appendAndShow(new StringBuilder().append(context.getResources().getString(R.string.lyt_balance_title)).append(": ("), AppHelper.userToken, ")", balanceView);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a length of exactly 9 triggers the balance check; shorter or longer input
                // leaves the controls as they are.
                if (s != null && (!s.equals("") && s.length() != 0)) {
                    if (s.length() == 9) {
                        try {
                            // userToken holds the balance as text with thousands separators, e.g.
                            // "1,250.5" parses to 1250.5, which passes the check below; a parse
                            // failure is swallowed and nothing changes.
                            double availBalance=Double.parseDouble(AppHelper.userToken.replace(",", ""));
                            try {
                                if(availBalance>=10){
                                    // After this the number can no longer be edited until reset
                                    // re-enables the field.
                                    setControlsEnabled(false, true);
                                }else {
                                    AppHelper.showAccessDeniedDialog(context.getResources()
                                            .getString(R.string.act_wrong_balance), context.getResources()
                                            .getString(R.string.act_fail), OSR_3G_Activity.this);
                                }
                            } catch (Exception ignored) {
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        setControlsEnabled(true, false);
        phoneInput.requestFocus();
    }

    /**
     * enabled drives the number field and contact button; isRequest drives submit, copy and the
     * four radios. Callers pass (true, false) for entry and (false, true) once a number is
     * accepted.
     */
    public final void setControlsEnabled(boolean enabled, boolean isRequest) {
        phoneInput.setEnabled(enabled);
        loadContactsButton.setEnabled(enabled);
        submitButton.setEnabled(isRequest);
        copyButton.setEnabled(isRequest);
        ruimRadio.setEnabled(isRequest);
        progRadio.setEnabled(isRequest);
        radio3g.setEnabled(isRequest);
        radio1x.setEnabled(isRequest);
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker started with code 2 is handled, and a cancelled pick is ignored.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri contactData = data.getData();
                    // The projection puts the number in column 0 and the display name in column 1,
                    // matching the getString indexes below; try-with-resources closes the cursor
                    // and only the first row is read.
                    try (Cursor cur = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
                    if (cur != null && cur.moveToNext()) {
                        String num = cur.getString(0);
                        String nam = cur.getString(1);
                        // Formatting characters are removed first, e.g. "+967 77-123 4567" becomes
                        // "+967771234567", and the prefix step below keeps the last 9 digits,
                        // "771234567".
                        num = num.replace(" ", "");
                        num = num.replace("-", "");
                        num = num.replace("(", "");
                        num = num.replace(")", "");

                        // Strip the country prefix and keep the local 9-digit number
                        if (num.startsWith("00967") || num.startsWith("967") || num.startsWith("+967")) {
                            num = num.substring(num.length() - 9, num.length());
                        }
                        // Only numbers starting with "77" are kept; any other clears both number
                        // and name. Setting the text fires the text watcher, which at 9 digits
                        // runs the balance check and locks the field.
                        String text = num.substring(0, 2);
                        if (text.equals("77")) {
                            phoneInput.setText(num);
                            subscriberName.setText(nam);
                        } else {
                            phoneInput.setText("");
                            subscriberName.setText("");
                        }
                    }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        phoneInput.requestFocus();
    }
    // Picks the operation code from the selected network type and number kind
    public static void refreshOperation(OSR_3G_Activity context) {
        // Mapping: 3G with RUIM gives "60", 3G without gives "61", 1x with RUIM gives "62", and 1x
        // without gives "63".
        if (context.radio3g.isChecked()) {
            if (context.ruimRadio.isChecked()) {
                context.operationCode = "60";
            } else {
                context.operationCode = "61";
            }
        } else {
            if (context.ruimRadio.isChecked()) {
                context.operationCode = "62";
            } else {
                context.operationCode = "63";
            }
        }
        context.operAmount.setText(context.amountFormatter.getServiceCostText(context.operationCode,false));
    }
    public final void submitRequest(){
        AppState.showProgress(context);
        String parse_simbol = context.getResources().getString(R.string.smstext_parser);
        StringBuilder builder = new StringBuilder();
        // With separator S the user token reads phone S S DoSales S followed by the device info,
        // an empty field sitting between the two separators.
        builder.append(AppHelper.userPhone).append(parse_simbol).append(parse_simbol).append("DoSales").append(parse_simbol);
        String authePwd = Crypto.getDeviceInfo(context);
        builder.append(authePwd);
        String UserTken = builder.toString();
        // The operation string is code S number, e.g. "61" S "771234567".
        String operation = operationCode + parse_simbol + phoneInput.getText().toString();
        try {
            AppRequestTyped<RequestModel> appRequestTyped = new AppRequestTyped<>();
            JsonSerializer appRequest = new JsonSerializer();
            appRequestTyped.AppId = AppHelper.agentVersion;
            // userEmail must parse as a long; a non-numeric value throws, and the catch below then
            // re-enables submit and shows the message.
            appRequestTyped.UserOID = Long.parseLong(AppHelper.userEmail);
            // Both tokens are encrypted with AppHelper.userCode as the key.
            appRequestTyped.UserToken = Crypto.encrypt(UserTken, AppHelper.userCode);
            appRequestTyped.OperationToken = Crypto.encrypt(operation, AppHelper.userCode);
            appRequestTyped.RequestData = new RequestModel();
            // The request is serialized to JSON text and parsed back into a JSONObject, the form
            // DoOperation takes along with the "DoReqOp" name.
            JSONObject jsonObject = new JSONObject(appRequest.toJson(appRequestTyped));
            DoOperation jsonReq = new DoOperation(context, jsonObject, "DoReqOp");
            jsonReq.SenReqDate(new getReqResult() {
                public void getValue(String resultValue) {
                    AppState.dismissProgress();
                    String parse_simbol = context.getResources().getString(R.string.smstext_parser);
                    // The reply uses the same separator: field 0 is the status, field 1 a
                    // reference on success or a code on failure, and field 2 the balance or the
                    // error text.
                    String[] sms = resultValue.split(parse_simbol);
                    // "OK" and "HOLD" in any letter case both count as success; e.g. "ok S ref S
                    // 1,200" stores "1200" as the new balance.
                    if (sms[0].toUpperCase().equals("OK") || sms[0].toUpperCase().equals("HOLD")) {
                        AppHelper.userToken = sms[2].replace(",", "");
                        // The main and shared balance views are refreshed before this screen's own
                        // label is redrawn with the new value.
                        MainActivity.updateBalances();
                        BaseActivity.updateBalanceViews();
                        ScreenText.appendAndShow(new StringBuilder().append(context.getResources().getString(R.string.lyt_balance_title)).append(": ("), AppHelper.userToken, ")", balanceView);
                        try {
                            // If formatting the reference throws, the success dialog is skipped
                            // and only the stack trace is printed.
                            AppState.registry.format(sms[1]);
                            AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_do_app_success), context.getResources().getString(R.string.act_succes), OSR_3G_Activity.this);
                        } catch (Exception ex) {
                            AppState.dismissProgress();
                            ex.printStackTrace();
                        }
                    } else {
                        // On failure submit is re-enabled while the number stays locked, so the
                        // same request can be retried; three or more fields give "(code): text",
                        // fewer give the generic failure message.
                        submitButton.setEnabled(true);
                        if (sms.length >= 3) {
                            String err_message = "(" + sms[1] + "): " + sms[2];
                            AppHelper.showAccessDeniedDialog(err_message, context.getResources().getString(R.string.act_warning), OSR_3G_Activity.this);
                        } else {
                            AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.fail_proc), context.getResources().getString(R.string.act_fail), OSR_3G_Activity.this);
                        }
                    }
                }
                public void getErrorValue(String resultValue) {
                    // A transport error only re-enables submit; no dialog is shown from here.
                    submitButton.setEnabled(true);
                }
            });
        } catch (Exception ex) {
            // Reached when building or sending the request throws; the progress is hidden and the
            // exception message is shown as a warning.
            AppState.dismissProgress();
            submitButton.setEnabled(true);
            ex.printStackTrace();
            AppHelper.showAccessDeniedDialog(ex.getMessage(), context.getResources().getString(R.string.act_warning), OSR_3G_Activity.this);
        }
    }
}
