/*
 * Runs the registration screen. On creation it empties the NwTable and CategoryNwTable tables,
 * styles the window and wires the buttons; the save button stays disabled until the policy box is
 * ticked. Saving encrypts the PIN, replaces the single UserData row and then calls signUp, which
 * posts an encrypted token to the "SignUp" operation. A success code stores the returned key and
 * account details in static helpers and the key-value store, then logIn starts the second request.
 * The static fields userOid, smsNumber and forgotPasswordPending are shared with other screens,
 * and currentActivity is what every listener and the static helpers act on.
 */
package com.solmevik.phone.app;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.SignUpResponse;
import com.solmevik.phone.app.VollyReq.getJsonResult;
import com.solmevik.phone.app.web.Crypto;

import app.handlers.AppState;
import app.handlers.PermissionActivity;
import app.handlers.NcDatabaseHelper;
import app.handlers.RegisterResponseListener;

import app.util.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonSerializer;

public class RegisterActivity extends PermissionActivity {

    /**
     * Set to this in onCreate; the anonymous listeners and the static logIn and storePreference
     * paths reach the screen's views and resources through it.
     */
    public RegisterActivity currentActivity;
    public EditText pinCodeInput;
    public EditText userIdInput;
    public TextView saveButton;

    /**
     * Filled from the sign-up response's user OID and also stored in the key-value store under
     * "OID"; it holds a single space until then.
     */
    public static String userOid = " ";
    /**
     * Filled from the sign-up response's SMS number and mirrored under "PHONENUM" in the key-value
     * store.
     */
    public static String smsNumber = " ";
    /**
     * Static, so it survives this screen; the forgot-password button sets it to true and nothing
     * here sets it back to false.
     */
    public static boolean forgotPasswordPending = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.register_splash);
        currentActivity = this;

        // Resets PermissionActivity's static rationale flag each time this screen is created; the
        // save handler clears it again before registering.
        PermissionActivity.showRationale = true;
        // Clear the network tables
        NcDatabaseHelper dbHelper = AppState.prefs;
        // The shared helper's writableDb field is reassigned before each use, so later code that
        // reads that field sees this handle.
        dbHelper.writableDb = dbHelper.getWritableDatabase();
        // Both network tables are emptied on every creation of this screen, including recreation
        // after a configuration change.
        dbHelper.writableDb.delete("NwTable", null, null);
        dbHelper.writableDb.delete("CategoryNwTable", null, null);

        // setStatusBarColor and setNavigationBarColor exist only from API 21, so older devices
        // keep the default window styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            Drawable background = getResources().getDrawable(R.drawable.header_footer_screen);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }

        pinCodeInput = findViewById(R.id.txt_pincode);
        userIdInput = findViewById(R.id.txt_userid);
        // Both inputs start empty, so a recreated screen does not keep earlier credentials.
        userIdInput.setText("");
        pinCodeInput.setText("");
        LinearLayout footerPanel = (LinearLayout) findViewById(R.id.lnyr_foter);
        footerPanel.setVisibility(View.VISIBLE);

        TextView forgotPasswordButton = (TextView) findViewById(R.id.btn_forget_pass);
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                forgotPasswordPending = true;
                TextView aboutView = (TextView) v;
                // The tapped button's own label becomes ForgetPwdActivity's title through a static
                // field, which must be set before the activity starts.
                ForgetPwdActivity.titleText = aboutView.getText().toString();
                Intent intent = new Intent(currentActivity,
                        ForgetPwdActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
            }
        });

        saveButton = (TextView) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forgotPasswordPending) {
                }
                // The keyboard is hidden only when some view has focus; getCurrentFocus is called
                // a second time below to get the window token.
                View currentView = getCurrentFocus();
                if (currentView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                }
                // strPinCode and mainPassword read the same PIN field; the encrypted copy of
                // mainPassword is what gets stored, and strPinCode drives the empty check.
                String strPinCode = pinCodeInput.getText().toString();
                showRationale = false;
                String mainPassword = pinCodeInput.getText().toString();
                String userId = userIdInput.getText().toString();
                String pinCode;
                try {
                    // If encryption throws, the exception message is shown under the error title
                    // and the handler returns before any database write or network call.
                    pinCode = Crypto.encrypt(mainPassword, null);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    AppHelper.showAccessDeniedDialog(e1.getMessage(),
                            currentActivity.getResources().getString(R.string.act_error),
                            currentActivity);
                    return;
                }
                // An empty encrypted result shows the incorrect-PIN message; otherwise an empty
                // PIN field shows the save-error message; only a non-empty PIN reaches the
                // database branch.
                if (pinCode.equals(""))
                    AppHelper.showAccessDeniedDialog(currentActivity
                                    .getResources().getString(R.string.act_incorrectpin),
                            currentActivity.getResources().getString(
                                    R.string.act_error), currentActivity);
                else if (strPinCode.equals(""))
                    AppHelper.showAccessDeniedDialog(currentActivity
                                    .getResources().getString(R.string.act_saveerror),
                            currentActivity.getResources().getString(
                                    R.string.act_error), currentActivity);

                else if (strPinCode.length() > 0) {
                    NcDatabaseHelper dbHelper = AppState.prefs;
                    dbHelper.writableDb = dbHelper.getWritableDatabase();
                    // UserData is cleared before inserting, so the table ends up with just the one
                    // row for this registration.
                    dbHelper.writableDb.delete("UserData", null, null);
                    String trimmedUserId = userIdInput.getText().toString().trim();
                    String userMail = String.valueOf(0);
                    dbHelper.writableDb = dbHelper.getWritableDatabase();
                    dbHelper.writableDb.delete("UserData", null, null);
                    // UserId gets the trimmed id while UserPhone gets the raw text, so " 555 " is
                    // stored as "555" and " 555 " respectively.
                    ContentValues cv = new ContentValues();
                    cv.put("UserId", trimmedUserId);
                    // The same encrypted PIN fills both the UserPwd and PinCode columns.
                    cv.put("UserPwd", pinCode);
                    cv.put("PinCode", pinCode);
                    cv.put("EncodeKey", "");
                    cv.put("RegDate", "2021");
                    // The row starts unverified; after a successful sign-up the callback calls
                    // markUserVerified with the trimmed id and the encrypted server key.
                    cv.put("isVerified", "false");
                    cv.put("UserPhone", userId);
                    cv.put("UserMail", userMail);
                    // SQLiteDatabase.insert returns -1 on failure, which takes the save-fail
                    // dialog branch and skips signUp.
                    long rowId = dbHelper.writableDb.insert("UserData", null, cv);
                    if (rowId != -1) {
                        Toast.makeText(
                                currentActivity,
                                currentActivity.getResources().getString(
                                        R.string.act_savesuccess),
                                Toast.LENGTH_LONG).show();
                        try {
                            String smsNumb = currentActivity
                                    .getResources().getString(
                                            R.string.smstext_parser);
                            // signUp runs only after the local row is written, so a failed network
                            // sign-up still leaves that unverified row in place.
                            signUp();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        AppHelper.showAccessDeniedDialog(currentActivity
                                        .getResources().getString(R.string.act_savefail),
                                currentActivity.getResources().getString(
                                        R.string.act_error), currentActivity);
                } else
                    AppHelper.showAccessDeniedDialog(currentActivity
                                    .getResources().getString(R.string.act_passworderror),
                            currentActivity.getResources().getString(
                                    R.string.act_error), currentActivity);
            }
        });

        final LinearLayout linerpolicy = (LinearLayout) findViewById(R.id.liner_start_rate_app);
        final CheckBox chkpolicy = (CheckBox) findViewById(R.id.chk_policy1);
        // Registration is blocked until the policy box is checked; the checkbox listener swaps the
        // panel background and toggles the button on every click.
        saveButton.setEnabled(false);
        chkpolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chkpolicy.isChecked()) {
                    linerpolicy.setBackgroundResource(R.drawable.corona_diseaser_seeka);
                    saveButton.setEnabled(true);
                } else {
                    linerpolicy.setBackgroundResource(R.drawable.corona_diseaser);
                    saveButton.setEnabled(false);
                }
            }
        });

        TextView versionView = (TextView) findViewById(R.id.txt_version);
        // The version label is built from a string resource plus a hard-coded version that matches
        // the appVersion sent in signUp and logIn.
        String messagePrint = currentActivity.getResources().getString(
                R.string.act_version_lable) + " 3.4.110";
        versionView.setText(messagePrint);

        TextView signUpButton = (TextView) findViewById(R.id.btn_sign_up);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (forgotPasswordPending) {

                }
                // Show create user view
                EXT_NewUserActivity.title = "طلب خدمة " + currentActivity
                        .getResources().getString(R.string.app_name);
                Intent intent = new Intent(currentActivity, EXT_NewUserActivity.class);
                currentActivity.startActivity(intent);
            }
        });

        TextView txplciy = (TextView) findViewById(R.id.txtpolicyread3);
        txplciy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(currentActivity,
                        PrivecyPoliceyView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        TextView txtsmsnumber = (TextView) findViewById(R.id.txt_site);
        try {

            // A null, empty or literal "null" customer-service value falls back to the
            // contact-info resource; any exception from the lookup is only logged.
            String conPhone = AppState.prefs.getCustomerInfoField("CustomerServiceNumbers");
            if (conPhone == null || conPhone.isEmpty() || conPhone.equals("null")) {
                txtsmsnumber.setText(currentActivity.getResources().getString(R.string.lyt_contact_info));
            } else {
                txtsmsnumber.setText(conPhone);
            }
        } catch (Exception e) {
            Log.v("exp", e.getMessage());
        }
        TextView openUrl = (TextView) findViewById(R.id.txt_openurl);
        openUrl.setVisibility(View.VISIBLE);
        openUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address comes from the web_url resource and is handed to whatever app
                // handles ACTION_VIEW for it.
                Uri uri = Uri.parse(currentActivity
                        .getResources().getString(R.string.web_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        TextView BtnSubscriber = (TextView) findViewById(R.id.btn_subscriber);
        BtnSubscriber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView TV = (TextView) v;
                // As with forgot-password, the tapped button's label becomes SubscribeActivity's
                // title through a static field.
                SubscribeActivity.screenTitle = TV.getText().toString();
                Intent intent = new Intent(currentActivity, SubscribeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
            }
        });

        // The user-id field gets focus first, so input starts there.
        userIdInput.requestFocus();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Shows the progress indicator, then either reports no network or sends the sign-up request;
     * the JSON callback either continues to logIn or ends the progress with an error dialog.
     */
    public final void signUp() {
        try {
            AppState.showProgress(currentActivity);
            if (AppHelper.isNetworkAvailable(currentActivity)) {
                JsonSerializer serial = new JsonSerializer();
                String UserPin = "";
                String deviceInfo = "";
                String appVersion = "";
                String devToken = "";
                deviceInfo = Crypto.getDeviceInfo(currentActivity);
                devToken = Crypto.playerId;
                appVersion = "3.4.110";
                UserPin = pinCodeInput.getText().toString();
                // The token is PIN#millis#version#deviceInfo#playerId; for PIN "1234", millis
                // 1000, device info "d" and player id "p" it is "1234#1000#<version>#d#p" before
                // encryption.
                String userIps = String.valueOf(System.currentTimeMillis()) + "#"
                        + appVersion + "#" + deviceInfo + "#" + devToken;
                String tokenData = UserPin + "#" + userIps;
                AppRequestTyped signUpReq
                        = new AppRequestTyped();
                signUpReq.AppId = AppHelper.agentVersion;
                signUpReq.UserID = userIdInput.getText().toString();
                // The encryption key argument here is "" while the save handler passes null;
                // anything thrown here or while building the JSON reaches the outer catch and
                // showSaveFailure.
                signUpReq.UserToken = Crypto.encrypt(tokenData, "");
                JSONObject request = new JSONObject(
                        serial.toJson(signUpReq));
                // The callback runs when DoOperation returns a JSON result; the request object is
                // the serialized AppRequestTyped.
                new DoOperation(currentActivity, request, "SignUp").SenDataWithJsonRes(new getJsonResult() {
                    @Override
                    public void getObjValue(JSONObject jsVal) {
                        // Use JSON Serialization
                        JsonSerializer serial = new JsonSerializer();
                        try {
                            // getString and getInt throw JSONException when a field is missing, so
                            // a reply without ResMsg fails even when ResCode signals success.
                            String resMsg = jsVal.getString("ResMsg");
                            int resCode = jsVal.getInt("ResCode");
                            SignUpResponse detailOf = null;
                            // Codes 1 and 9 are both handled as success; any other code shows the
                            // server's ResMsg under the fail title and enables the save button
                            // again.
                            if (resCode == 1 || resCode == 9) {
                                detailOf = serial
                                        .fromJson(SignUpResponse.class, jsVal
                                                .getString("ResObject"));
                                AppHelper.userCode = detailOf.getEncKey();
                                // Mode 2 stores the raw user id as "user_name" and mode 3 stores
                                // the plain PIN as "password" in the key-value store.
                                RegisterActivity.storePreference(RegisterActivity.this, 2, userIdInput
                                        .getText().toString());
                                RegisterActivity.storePreference(RegisterActivity.this, 3,
                                        pinCodeInput.getText().toString());
                                // userPhone receives the PIN field's text, and logIn later sends
                                // AppHelper.userPhone as its user id.
                                AppHelper.userPhone = pinCodeInput.getText().toString();
                                AppHelper.userName = userIdInput.getText().toString().trim();
                                try {
                                    // Verification is recorded locally against the trimmed id with
                                    // the encrypted server key; a false result shows the
                                    // access-denied warning instead of logging in.
                                    boolean result = AppState.prefs.markUserVerified(
                                            userIdInput.getText().toString().trim(), Crypto.encrypt(detailOf.getEncKey(), null));
                                    if (result) {
                                        AppHelper.userCode = detailOf.getEncKey();
                                        RegisterActivity.storePreference(RegisterActivity.this, 1, detailOf.getEncKey());
                                        // Both conditional expressions yield the parent value
                                        // unchanged, so agentId and agentCode simply take the
                                        // parent user name and number.
                                        AppHelper.agentId = !detailOf
                                                .getParentUserName().equals("") ? detailOf
                                                .getParentUserName() : "";
                                        AppHelper.agentCode = !detailOf
                                                .getParentUserNumber().equals("") ? detailOf
                                                .getParentUserNumber() : "";
                                        userOid = String.valueOf(detailOf.getUserOID());
                                        AppHelper.userEmail = String.valueOf(detailOf
                                                .getUserOID());
                                        App.keyValueStore.put("OID", userOid);
                                        // serverUrl receives the same SMS number that is stored
                                        // under "PHONENUM".
                                        AppHelper.serverUrl = detailOf
                                                .getSMSNumber();
                                        smsNumber = detailOf.getSMSNumber();
                                        App.keyValueStore.put("PHONENUM", smsNumber);
                                        // saveAgentInfo runs whenever either agent field is
                                        // non-null; both were just assigned strings above.
                                        if (AppHelper.agentId != null
                                                || AppHelper.agentCode != null
                                                || !AppHelper.agentId.equals("")
                                                || !AppHelper.agentCode
                                                .equals("")) {
                                            AppHelper.saveAgentInfo(AppState.appContext);
                                        }

                                        // The saved password is overwritten with an empty string,
                                        // while saveInfo below keeps "userId#PIN" for the same
                                        // application context.
                                        if (AppState.appContext != null)
                                            AppHelper.savePassword(AppState.appContext,
                                                    "");

                                        if (AppState.appContext != null)
                                            AppHelper.saveInfo(AppState.appContext, userIdInput.getText().toString()
                                                    + "#" + pinCodeInput.getText().toString());

                                        // Now log in with the new account
                                        logIn(RegisterActivity.this);
                                    } else {
                                        // Error on signup
                                        AppState.dismissProgress();
                                        AppHelper.showAccessDeniedDialog(
                                                currentActivity
                                                        .getResources()
                                                        .getString(
                                                                R.string.act_accessdenied_alert),
                                                currentActivity
                                                        .getResources()
                                                        .getString(
                                                                R.string.act_warning),
                                                RegisterActivity.this);
                                    }
                                } catch (Exception e) {
                                    // failures while finishing the sign-up end the progress and report an error
                                    showSaveFailure();
                                }
                            } else {
                                // The progress opened at the top of signUp is closed on this path
                                // as well as in showSaveFailure and the no-network branch.
                                AppState.dismissProgress();
                                saveButton.setEnabled(true);
                                AppHelper.showAccessDeniedDialog(resMsg,
                                        currentActivity.getResources()
                                                .getString(R.string.act_fail), RegisterActivity.this);
                            }
                        } catch (JSONException e) {
                            showSaveFailure();
                        }
                    }
                });
            } else {
                saveButton.setEnabled(true);
                AppHelper.showAccessDeniedDialog(
                        currentActivity
                                .getResources()
                                .getString(R.string.act_network_disconn_alert),
                        currentActivity.getResources().getString(
                                R.string.act_error), currentActivity);
                AppState.dismissProgress();
            }
        } catch (Exception e1) {
            // Catches failures from device info, encryption, serialization or sending, logs the
            // message and reports a save failure.
            Log.v("RegExp", String.valueOf(e1.getMessage()));
            showSaveFailure();
        }
    }

    /** Ends the progress, enables the save button again and reports that the sign-up failed. */
    private void showSaveFailure() {
        AppState.dismissProgress();
        saveButton.setEnabled(true);
        AppHelper.showAccessDeniedDialog(
                currentActivity.getResources().getString(R.string.act_savefail),
                currentActivity.getResources().getString(R.string.act_error),
                currentActivity);
    }

    /**
     * Shows the access-denied warning and immediately asks AppHelper to restart the application,
     * passing false as its flag.
     */
    public final void showAccessDenied() {
        AppHelper.showAccessDeniedDialog(
                currentActivity
                        .getResources()
                        .getString(R.string.act_accessdenied_alert),
                currentActivity.getResources().getString(
                        R.string.act_warning), currentActivity);
        AppHelper.restartApplication(currentActivity, false);
    }

    /**
     * Builds the second request from static state set during sign-up, so it must run after the
     * success callback has filled AppHelper.userPhone.
     */
    public static void logIn(RegisterActivity act) {
        try {
            if (AppHelper.isNetworkAvailable(act.currentActivity)) {
                // The smstext_parser resource supplies the field separator for both request
                // strings.
                String myText = act.currentActivity.getResources().getString(R.string.smstext_parser);
                String mylocation;
                String userId = AppHelper.userPhone;
                String deviceInfo = "";
                String appVersion = "";
                String devToken = "";
                deviceInfo = Crypto.getDeviceInfo(act.currentActivity);
                devToken = Crypto.playerId;
                appVersion = "3.4.110";
                // For user "u", separator "#", millis 1000 and device info "d" the first string is
                // "u#1000#LogIn2#d".
                mylocation = userId + myText + String.valueOf(System.currentTimeMillis()) + myText + "LogIn2" + myText + deviceInfo;
                // The second string is "1", the version and the player id joined by the separator,
                // for example "1#<version>#p".
                String userIps = "1" + myText + appVersion + myText + devToken;

                DoOperation doOpr = new DoOperation(mylocation, userIps, act.currentActivity);
                try {
                    // The response is handled by RegisterResponseListener with this activity; an
                    // exception while sending shows the access-denied warning and restarts the
                    // app.
                    doOpr.DoOper(new RegisterResponseListener(act));
                } catch (Exception ex) {
                    act.showAccessDenied();
                }
            } else {
                // Without a network the progress is dismissed here; on the sending path it stays
                // open after this method returns.
                AppHelper.showAccessDeniedDialog(act.currentActivity
                        .getResources()
                        .getString(R.string.act_network_disconn_alert), act.currentActivity.getResources().getString(R.string.act_error), act.currentActivity);
                AppState.dismissProgress();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Maps a mode number to a key-value store key: 1 ENCKEY, 2 user_name, 3 password, 4
     * USERBALANC, 5 USERNAME; any other number stores nothing.
     */
    public static void storePreference(RegisterActivity act, int keyOfMode, String data) {
        try {
            switch (keyOfMode) {

                case 1:
                    App.keyValueStore.put(
                            "ENCKEY", data);
                    break;
                case 2:
                    App.keyValueStore.put(
                            "user_name", data);
                    break;
                case 3:
                    App.keyValueStore.put(
                            "password", data);
                    break;
                case 4:
                    App.keyValueStore.put(
                            "USERBALANC", data);
                    break;
                case 5:
                    App.keyValueStore.put(
                            "USERNAME", data);
                    break;
            }

        } catch (Exception exp) {
            // A failing put is printed and swallowed, so callers never learn that the value was
            // not stored.
            exp.printStackTrace();
        }
    }
}
