/*
 * Lets the user change their password: on save it reads the old, new and confirm entries, checks
 * them, builds a message body from both passwords, a separator resource and device info, and shows
 * a yes/no dialog carrying a PasswordChangeCallback with that body. Focus listeners on the old and
 * new fields enable or disable the save button as each loses focus.
 */
package com.solmevik.phone.app;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FieldText;

import com.solmevik.phone.app.web.Crypto;

import app.util.AppHelper;
import app.handlers.PasswordChangeCallback;
import app.dialogs.DialogHelper;

public class sys_PasswordActivity extends BaseActivity {
    public String confirmText;
    public sys_PasswordActivity context;
    public EditText confirmPin;
    public EditText newPin;
    public EditText oldPin;
    public String newPassword;
    public String oldPassword;
    public static String titleText = "";

    /**
     * Stores a PasswordChangeCallback with the given body in the static DialogHelper.callback,
     * replacing any earlier one, and then shows the confirmation dialog on the activity's context.
     */
    public static void showChangeConfirmation(sys_PasswordActivity activity, String body) {
        DialogHelper.callback = new PasswordChangeCallback(activity, body);
        DialogHelper.show(activity.context, activity.context.getResources().getString(R.string.act_change_pass_alert), activity.context.getResources().getString(R.string.act_change_pass_title), activity.context.getResources().getString(R.string.act_yes), activity.context.getResources().getString(R.string.act_no));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_tab);
        context = this;
        ((TextView) findViewById(R.id.title_text)).setText(titleText);
        oldPin = (EditText) findViewById(R.id.txt_oldpin);
        newPin = (EditText) findViewById(R.id.txt_newpin);
        confirmPin = (EditText) findViewById(R.id.txt_confpin);
        // These reads happen on freshly inflated fields; the click handler reads them again, so
        // the stored values are the ones from the latest click.
        oldPassword = oldPin.getText().toString();
        newPassword = newPin.getText().toString();

        ((TextView) findViewById(R.id.txt_desc1)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.txt_desc2)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.txt_desc3)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.txt_desc4)).setVisibility(View.INVISIBLE);
        final Button saveButton = (Button) findViewById(R.id.btn_save);

        saveButton.setEnabled(true);

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPassword = oldPin.getText().toString();
                newPassword = newPin.getText().toString();
                confirmText = confirmPin.getText().toString();
                // Checks run in order: an empty old password stops with an error, an empty new
                // password gets its own error, a new password that differs from the confirmation
                // only shows a toast, and only a matching pair builds the body.
                if (oldPassword.equals("")) {
                    AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_updateerror), context.getResources().getString(R.string.act_error), context);
                    return;
                }
                if ("".equals(newPassword)) {
                    AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_no_changed_pw), context.getResources().getString(R.string.act_error), context);
                } else if (newPassword.equals(confirmText)) {
                    // The smstext_parser string serves as the separator between the fields of the
                    // body, and FieldText.appendAll receives it around the literal "*SEQUNCE*"
                    // after the old password.
                    String SMSServiceNo = context.getResources().getString(R.string.smstext_parser);
                    final StringBuilder append = new StringBuilder();
                    FieldText.appendAll(append, oldPassword, SMSServiceNo, "*SEQUNCE*", SMSServiceNo);
                    String DeviceID = Crypto.getDeviceInfo(context);
                    // After whatever FieldText.appendAll writes, the body ends with the new password, the
                    // separator and the device info.
                    final String body = append.append(newPassword).append(SMSServiceNo).append(DeviceID).toString();
                    // An exception while showing the confirmation is only printed, so the user
                    // sees no message in that case.
                    try {
                        if (newPassword.equals("")) {
                            newPassword = oldPassword;
                        } else {
                            newPassword = newPassword;
                        }
                        showChangeConfirmation(context, body);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.act_passworderror), Toast.LENGTH_LONG).show();
                }
            }
        });
        this.oldPin.requestFocus();


        // Both focus listeners write the same button, so whichever field lost focus last decides:
        // leaving the old field with text enables save even if the new one is short, and leaving a
        // seven-character new password disables it.
        this.oldPin.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    saveButton.setEnabled(!sys_PasswordActivity.this.oldPin.getText().toString().equals(""));
                }
            }
        });
        this.newPin.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Eight or more characters enable save: 8 enables, 7 disables.
                    saveButton.setEnabled(sys_PasswordActivity.this.newPin.getText().length() >= 8);
                }
            }
        });
        // The confirmation field's watcher reacts to nothing; the match with the new password is
        // checked only on save.
        confirmPin.addTextChangedListener(new EmptyTextWatcher());

        ((ImageButton) this.toolbar.findViewById(R.id.btn_back)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen without sending anything.
                sys_PasswordActivity.this.finish();
            }
        });
    }
}
