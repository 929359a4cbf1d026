package com.solmevik.phone.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.web.Crypto;

import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;
import app.handlers.AppState;
import app.json.JsonSerializer;
import app.util.AppHelper;

/**
 * Asks the server for a one-time code, then opens ChangePass to enter it: GETCODE (forgotten
 * password, before login: Req with the user id under the app key) or GETREGCODE (add this phone to
 * the logged-in account: DoOp).
 */
public class RequstCode extends AppCompatActivity {
    /** Set before the screen starts: title, explanation, the code request and whether it adds a phone. */
    public static String titleText, infoText, requestName;
    public static boolean isAddDevice;

    public RequstCode activity;
    public EditText userIdInput;
    public Button requestButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requst_code);
        activity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.title_text)).setText(titleText);
        ((ImageButton) toolbar.findViewById(R.id.action_bar_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_message)).setText(infoText);
        userIdInput = (EditText) findViewById(R.id.txt_userid);
        String[] verified = AppState.prefs.getVerifiedUser();
        if (isAddDevice) {
            userIdInput.setText(AppHelper.userName);
            userIdInput.setEnabled(false);
        } else if (verified != null) {
            userIdInput.setText(verified[0]);
        }
        requestButton = (Button) findViewById(R.id.btn_requst_code);
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
    }

    public void requestCode() {
        final String userId = userIdInput.getText().toString().trim();
        if (userId.equals("") || userId.contains("#")) {
            AppHelper.showAccessDeniedDialog(getResources().getString(R.string.act_incorrect_userid), getResources().getString(R.string.act_error), this);
            return;
        }
        if (!AppState.isNetworkAvailable(this)) {
            AppHelper.showAccessDeniedDialog(getResources().getString(R.string.act_network_disconn_alert), getResources().getString(R.string.act_error), this);
            return;
        }
        requestButton.setEnabled(false);
        AppState.showProgress(this);
        getReqResult reply = new getReqResult() {
            @Override
            public void getValue(String value) {
                AppState.dismissProgress();
                requestButton.setEnabled(true);
                String[] parts = value.split(getResources().getString(R.string.smstext_parser));
                if (parts[0].toUpperCase().equals("OK") || parts[0].toUpperCase().equals("HOLD")) {
                    // The reply tells where the code was sent.
                    if (parts.length > 2) {
                        Toast.makeText(activity, parts[2], Toast.LENGTH_LONG).show();
                    }
                    Intent intent = new Intent(activity, ChangePass.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("reqName", requestName);
                    intent.putExtra("DeviceNum", Crypto.deviceSerial);
                    startActivity(intent);
                    finish();
                } else {
                    AppHelper.showAccessDeniedDialog(parts.length >= 3 ? "(" + parts[1] + "): " + parts[2] : value, getResources().getString(R.string.act_fail), activity);
                }
            }

            @Override
            public void getErrorValue(String value) {
                AppState.dismissProgress();
                requestButton.setEnabled(true);
            }
        };
        try {
            String sep = getResources().getString(R.string.smstext_parser);
            String deviceInfo = Crypto.getDeviceInfo(this);
            if (isAddDevice) {
                String header = AppHelper.userPhone + sep + System.currentTimeMillis() + sep + requestName + sep + deviceInfo;
                new DoOperation(header, userId, this).DoOper(reply);
            } else {
                AppRequestTyped request = new AppRequestTyped();
                request.AppId = AppHelper.agentVersion;
                request.UserID = userId;
                request.UserToken = Crypto.encrypt(requestName + sep + "3.4.110" + sep + deviceInfo + sep + Crypto.playerId, "");
                request.OperationToken = Crypto.encrypt(userId, "");
                new DoOperation(this, new JSONObject(new JsonSerializer().toJson(request)), "Req").SenReqDate(reply);
            }
        } catch (Exception e) {
            AppState.dismissProgress();
            requestButton.setEnabled(true);
            AppHelper.showAccessDeniedDialog(e.getMessage(), getResources().getString(R.string.act_warning), this);
        }
    }
}
