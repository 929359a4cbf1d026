/*
 * Lets the user write a notification and send it to one customer account, chosen either through
 * intent extras or through the UsersList screen. On submit it checks that an account and a note
 * text are present, then builds a '#'-joined transaction id and operation string, shows progress
 * and passes both to DoOperation with SendNotificationResponseHandler. The chosen account lives in
 * the static customerOid, which onCreate clears before reading extras and which the static
 * UsersList.userSelectionCallback overwrites on each pick. notifyType follows the radio group.
 */
package com.solmevik.phone.app.OtherServices;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.sim_store.UsersList;
import com.solmevik.phone.app.web.Crypto;

import app.handlers.AppState;

import app.handlers2.SendNotificationResponseHandler;

import app.galvitia.ui.UserPickCallback;

import app.util.AppHelper;

public class SendNotificationActivity extends BaseActivity {
    /**
     * Static, set before this screen is launched; onCreate copies it into the toolbar title.
     */
    public static String title = "";
    /**
     * Static; cleared on each onCreate, then set from extras or from a new selection.
     */
    public static String customerOid = "";

    public EditText noteInput,note_title;
    public Button btn_submt,btnCncl;
    public TextView userIdText;
    public RadioGroup rdo_notify_type;
    /**
     * "1" matches rdo_yes and "0" matches rdo_no; it starts at "1", so an untouched group sends
     * "1".
     */
    public String notifyType = "1";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_notification);

        noteInput = (EditText) this.findViewById(R.id.txtNote);
        note_title= (EditText) this.findViewById(R.id.note_title);
        btn_submt = (Button) this.findViewById(R.id.btn_submt);
        btnCncl = (Button) this.findViewById(R.id.btnCncl);
        userIdText = (TextView) this.findViewById(R.id.Not_userId);
        rdo_notify_type = (RadioGroup) this.findViewById(R.id.rdo_notify_type);

        TextView txtTitle = toolbar.findViewById(R.id.title_text);
        txtTitle.setText(this.title);

        ImageButton back = toolbar.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rdo_notify_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rdo, int i) {
                // An id other than the two known buttons leaves notifyType unchanged.
                switch (i) {
                    case R.id.rdo_yes:
                        notifyType = "1";
                        break;
                    case R.id.rdo_no:
                        notifyType = "0";
                        break;
                }
            }
        });
        btn_submt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean validData = true;
                    // The checks run in order and stop at the first failure, so only one toast
                    // shows; the title field is not checked and may be empty.
                    if (customerOid.equals("")) {
                        Toast.makeText(currentActivity, "قم بأختيار الحساب لأرسال ألاشعار الية ", Toast.LENGTH_LONG).show();
                        validData = false;
                    }
                    else if (noteInput.getText().toString().equals("")) {
                        Toast.makeText(currentActivity, "قم بكتابة الاشعار المطلوب ارساله", Toast.LENGTH_LONG).show();
                        validData = false;
                    }
                    if (validData) {
                        // For phone "P" and time 1000 this gives "P#1000#SndClntNotif#" followed
                        // by the device info.
                        String trnsId = AppHelper.userPhone + "#" + System.currentTimeMillis() + "#SndClntNotif#" + Crypto.getDeviceInfo(currentActivity);
                        // With customerOid "12", title "Hi", note "Test" and notifyType "1" the
                        // string is "2#12#1#Hi#Test#1".
                        String operStr = "2#" + customerOid + "#1#" + note_title.getText().toString() + "#" + noteInput.getText().toString() + "#" + notifyType;
                        AppState.showProgress(currentActivity);
                        // Progress is shown before the request is sent; the response goes to a
                        // SendNotificationResponseHandler bound to this screen.
                        new DoOperation(trnsId, operStr, currentActivity).DoOper(new SendNotificationResponseHandler(SendNotificationActivity.this));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Any exception thrown while validating or sending is shown in a dialog with
                    // its message under the warning title.
                    AppHelper.showAccessDeniedDialog(e.getMessage(),currentActivity.getResources().getString(R.string.act_warning),SendNotificationActivity.this);
                }
            }
        });

        btnCncl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any account kept from an earlier visit is cleared; extras, when present, supply a new one.
        customerOid = "";
        Bundle b = getIntent().getExtras();
        if (b != null) {
            customerOid = b.getString("CustOID");
            // The account number from CustUserID is only displayed; customerOid alone goes into
            // the request.
            String customerId = b.getString("CustUserID");
            userIdText.setText(customerId);
        }
        // Tapping the account text opens UsersList to pick another account.
        userIdText.setOnClickListener(new UsersListClickListener());
        // The callback is static, so the screen created last receives each selection; a pick
        // replaces both the shown account number and customerOid.
        UsersList.userSelectionCallback = new UserPickCallback() {
            @Override
            public void onResult(String oid, String accNo, String name, String mobNo, String custType) {
                userIdText.setText(accNo);
                customerOid = oid;
            }
        };
    }
}
