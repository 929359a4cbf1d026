/*
 * Screen launched with userId, reqName and DeviceNum extras that sets a new password or, when
 * reqName is GETREGCODE, switches to a code-only confirmation mode with both password fields
 * hidden. Both buttons get dispatcher listeners bound to this activity, and the submit handler
 * also gets the verified-user record read from preferences; savePassword writes the new password
 * to AppHelper, the key-value store and the preferences.
 */
package com.solmevik.phone.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.handlers.AppState;
import app.handlers.DispatchClickListener;
import app.handlers.ClickHandler2;
import app.util.AppHelper;

public class ChangePass extends Activity {
    public EditText confirmPasswordInput;
    public EditText codeInput;
    public ChangePass activity;
    public Button submitButton;
    public Boolean registerFlag;
    public static final int defaultCode = 0;

    public TextView titleView;
    public EditText newPasswordInput;
    public String savedValue;
    public String userId;
    public String requestName;
    public String deviceNumber;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pass_code);
        this.activity = this;
        RequstCode reqCode = new RequstCode();
        String[] result = AppState.prefs.getVerifiedUser();
        this.registerFlag = RegisterActivity.forgotPasswordPending;
        this.titleView = (TextView) findViewById(R.id.change_title);
        this.submitButton = (Button) findViewById(R.id.btn_submit_chng);
        this.codeInput = (EditText) findViewById(R.id.txt_code_num);
        this.newPasswordInput = (EditText) findViewById(R.id.newpass);
        this.confirmPasswordInput = (EditText) findViewById(R.id.newpass_confirm);

        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        Bundle extras = getIntent().getExtras();

        // The launching intent must carry these extras; a missing reqName makes the equals below
        // throw.
        this.userId = extras.getString("userId");
        this.requestName = extras.getString("reqName");
        this.deviceNumber = extras.getString("DeviceNum");

        // Matches the requestName that BaseActivity sets on RequstCode when adding a device.
        if (this.requestName.equals("GETREGCODE")) {
            titleView.setText("تأكيد ترخيص الجهاز");
            submitButton.setText("تأكيد");

            newPasswordInput.setVisibility(View.GONE);
            confirmPasswordInput.setVisibility(View.GONE);


        }
        Button finish = (Button) findViewById(R.id.btn_finish);
        finish.setOnClickListener(new DispatchClickListener(0, activity, finish));
        // ClickHandler2 gets the verified-user array read once at creation.
        this.submitButton.setOnClickListener(new ClickHandler2(0, activity, result));

    }

    /**
     * Updates three stores in order: AppHelper.userPhone in memory, the password key of
     * App.keyValueStore, and the preference record for AppHelper.userName.
     */
    public static void savePassword(ChangePass passwordActivity, String passwordText) {
        AppHelper.userPhone = passwordText;
        App.keyValueStore.put("password", "");
        App.keyValueStore.put("password", passwordText);
        AppState.prefs.updateUserPassword(AppHelper.userName, AppHelper.userPhone, passwordText);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // An EXIT extra finishes the screen as soon as it resumes.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
    }
}
