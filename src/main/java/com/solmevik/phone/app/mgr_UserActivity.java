/*
 * Shows a form for creating a new user under the signed-in account, checks the entries one rule at
 * a time when the post button is pressed, and asks for confirmation before handing off to an
 * AddUserCallback. onCreate binds the fields, shows a hint toast, wires the post, reset and back
 * buttons, fills the user type spinner and makes the mobile field drive the user id field. The
 * post handler writes "0" into an empty opening balance or fees field, then runs one chain of
 * checks in which only the first failure is reported, mostly with focus moved to the field at
 * fault. Validation reads shared static state: the minimum starting balance from AppState.prefs
 * and the balance text in AppHelper.userToken.
 */
package com.solmevik.phone.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import aavax.xml.stream.ScreenText;
import androidx.fragment.app.FieldText;

import java.util.ArrayList;
import java.util.List;

import app.handlers.AddUserCallback;
import app.handlers.AppState;
import app.handlers.StringPair;
import app.util.AppHelper;
import app.dialogs.DialogHelper;
import aavax.xml.stream.ScreenText;

public class mgr_UserActivity extends BaseActivity {


	public EditText userId, password, confirmPassword, mobile;
	public String pendingText;
	public EditText openBalance;
	public EditText postFees;
	public Button postButton;
	public Button resetButton;
	/**
	 * Title shown in the toolbar; it is also placed into the confirmation question when a user is
	 * posted.
	 */
	public static String titleText = "";
	/** The payment hub sets the title under this name; it replaces titleText when the screen starts. */
	public static String tabTitle;
	public EditSpinner userType;
	public EditText commName;
	public EditText address;
	/**
	 * The activity itself, kept so the anonymous listeners can pass it wherever a Context or this
	 * activity is needed.
	 */
	public mgr_UserActivity context;
	public EditText firstName;
	public EditText secondName;
	public EditText thirdName;
	public EditText fourthName;
	public Toast toast;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_tab);
		this.context = this;
		// tabTitle is consumed once: copying it and then clearing it means a later start without a
		// new tabTitle keeps the last titleText.
		if (tabTitle != null) { titleText = tabTitle; tabTitle = null; }
		((TextView) this.toolbar.findViewById(R.id.title_text)).setText(titleText);
		this.userId = (EditText) findViewById(R.id.txt_userId);
		this.firstName = (EditText) findViewById(R.id.fst_name);
		this.secondName = (EditText) findViewById(R.id.scnd_name);
		this.thirdName = (EditText) findViewById(R.id.thrd_name);
		this.fourthName = (EditText) findViewById(R.id.frth_name);
		this.password = (EditText) findViewById(R.id.txt_userPassword);
		this.confirmPassword = (EditText) findViewById(R.id.txt_confirmPWD);
		this.mobile = (EditText) findViewById(R.id.txt_userMobile);
		this.openBalance = (EditText) findViewById(R.id.txt_openBalance);
		this.postFees = (EditText) findViewById(R.id.txt_userpostFees);
		this.userType = (EditSpinner) findViewById(R.id.spnr_user_type);
		this.commName = (EditText) findViewById(R.id.txt_comm_name);
		this.address = (EditText) findViewById(R.id.txt_user_adrs);
		String text = "رمز المستخدم هو رقم المحمول";

		// The hint toast is shown at the top of the screen each time the activity is created.
		toast = Toast.makeText(context, text, Toast.LENGTH_LONG);

		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();

		this.resetButton = (Button) findViewById(R.id.btn_reset);
		this.postButton = (Button) findViewById(R.id.btn_post);
		this.postButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every check below sits in one if/else chain, so a click reports at most one
				// problem; isInputComplete becomes true only in the innermost branch, after all
				// four name fields pass.
				boolean isInputComplete = false;
				String userTxt = mgr_UserActivity.this.userId.getText().toString();
				String openingBal = mgr_UserActivity.this.openBalance.getText().toString();
				// An empty opening balance is written back to the field as "0"; text of only
				// spaces stays in the field but is read as "0" below, e.g. "  " gives openingBal2
				// = "0".
				mgr_UserActivity.this.openBalance.setText(!openingBal.equals("") ? openingBal : "0");
				String openingBal2 = mgr_UserActivity.this.openBalance.getText().toString().trim().equals("") ? "0" : mgr_UserActivity.this.openBalance.getText().toString();
				String mobileTxt = mgr_UserActivity.this.mobile.getText().toString();
				String postFeesTxt = mgr_UserActivity.this.postFees.getText().toString();
				String commName = mgr_UserActivity.this.commName.getText().toString();
				String userAddress = mgr_UserActivity.this.address.getText().toString();
				EditText postFeesField = mgr_UserActivity.this.postFees;
				// Empty fees become "0" both in the variable and in the field, so the parse below
				// does not see an empty string.
				if (!postFeesTxt.equals("")) {
					postFeesTxt = postFeesTxt;
				} else {
					postFeesTxt = "0";
				}
				postFeesField.setText(postFeesTxt);
				if (!postFeesTxt.equals("")) {
					postFeesTxt = postFeesTxt;
				} else {
					postFeesTxt = "0";
				}
				if (!openingBal2.equals("")) {
					openingBal2 = openingBal2;
				} else {
					openingBal2 = "0";
				}
				// The fees field is capped at 100: "150" is shown as "100", while "40" is written
				// back unchanged.
				mgr_UserActivity.this.postFees.setText(Double.parseDouble(postFeesTxt) > 100.0d ? "100" : postFeesTxt);
				String password = mgr_UserActivity.this.password.getText().toString();
				String confirmPassword = mgr_UserActivity.this.confirmPassword.getText().toString();
				// The minimum starting balance comes from the service parameters, with "500" when
				// none is set; it is used both in the comparison and in the error text.
				String minimumNewUserStartingBalance = AppState.prefs.getServiceMinimumParam("MinimumNewUserStartingBalance", "500");

				// A user id must be non-empty and contain no space; because the mobile watcher
				// copies the mobile text into it, a space typed in the mobile field fails here.
				if (userTxt.length() == 0 || userTxt.contains(" ")) {
					AppHelper.showAccessDeniedDialog(mgr_UserActivity.this.context.getResources().getString(R.string.act_incorrect_userid), mgr_UserActivity.this.context.getResources().getString(R.string.act_error), mgr_UserActivity.this.context);
					mgr_UserActivity.this.userId.requestFocus();
				} else if (ScreenText.fieldTextEquals(mgr_UserActivity.this.userType, "0")) {
					AppHelper.showAccessDeniedDialog("يرجى تحديد نوع المستخدم", mgr_UserActivity.this.context.getResources().getString(R.string.act_error), mgr_UserActivity.this.context);
					mgr_UserActivity.this.password.requestFocus();
				} else if (!password.equals(confirmPassword)) {
					AppHelper.showAccessDeniedDialog(mgr_UserActivity.this.context.getResources().getString(R.string.act_passworderror), mgr_UserActivity.this.context.getResources().getString(R.string.act_error), mgr_UserActivity.this.context);
					mgr_UserActivity.this.password.requestFocus();
				} else if (mobileTxt.length() < AppState.getMobileNumberLength()) {
					AppHelper.showAccessDeniedDialog(mgr_UserActivity.this.context.getResources().getString(R.string.act_wrong_phone), mgr_UserActivity.this.context.getResources().getString(R.string.act_error), mgr_UserActivity.this.context);
					mgr_UserActivity.this.mobile.requestFocus();
				} else if (commName.equals("") || commName.length() < 2) {
					AppHelper.showAccessDeniedDialog(mgr_UserActivity.this.context.getResources().getString(R.string.act_incorrect_comm_name), mgr_UserActivity.this.context.getResources().getString(R.string.act_error), mgr_UserActivity.this.context);
					mgr_UserActivity.this.commName.requestFocus();
				} else if (userAddress.equals("") || userAddress.length() < 2) {
					AppHelper.showAccessDeniedDialog(mgr_UserActivity.this.context.getResources().getString(R.string.act_user_adrs_wrong), mgr_UserActivity.this.context.getResources().getString(R.string.act_error), mgr_UserActivity.this.context);
					mgr_UserActivity.this.address.requestFocus();
				} else if (Double.parseDouble(openingBal2) < Double.parseDouble(minimumNewUserStartingBalance)) {
					// The message resource carries an XXXX placeholder that is replaced with the
					// minimum, e.g. an opening balance of 300 against the default 500 is refused
					// with 500 in the text.
					AppHelper.showAccessDeniedDialog(mgr_UserActivity.this.context.getResources().getString(R.string.act_incorrect_opnBal).replace("XXXX", minimumNewUserStartingBalance), mgr_UserActivity.this.context.getResources().getString(R.string.act_error), mgr_UserActivity.this.context);
				} else if (Double.parseDouble(openingBal2) > Double.parseDouble(AppHelper.userToken.replace(",", ""))) {
					AppHelper.showAccessDeniedDialog(mgr_UserActivity.this.context.getResources().getString(R.string.act_wrong_balance), mgr_UserActivity.this.context.getResources().getString(R.string.act_fail), mgr_UserActivity.this.context);
				} else if (FieldText.length(mgr_UserActivity.this.firstName) >= 2 || !mgr_UserActivity.this.firstName.getText().toString().equals("")) {
					if (FieldText.length(mgr_UserActivity.this.secondName) >= 2 || !mgr_UserActivity.this.secondName.getText().toString().equals("")) {
						if (FieldText.length(mgr_UserActivity.this.thirdName) >= 2 || !mgr_UserActivity.this.thirdName.getText().toString().equals("")) {
							if (FieldText.length(mgr_UserActivity.this.fourthName) >= 2 || !mgr_UserActivity.this.fourthName.getText().toString().equals("")) {
								isInputComplete = true;
							} else {
								AppHelper.showAccessDeniedDialog(mgr_UserActivity.this.context.getResources().getString(R.string.act_incorrect_name), mgr_UserActivity.this.context.getResources().getString(R.string.act_error), mgr_UserActivity.this.context);
								mgr_UserActivity.this.fourthName.requestFocus();
								isInputComplete = false;
							}
						} else {
							AppHelper.showAccessDeniedDialog(mgr_UserActivity.this.context.getResources().getString(R.string.act_incorrect_name), mgr_UserActivity.this.context.getResources().getString(R.string.act_error), mgr_UserActivity.this.context);
							mgr_UserActivity.this.thirdName.requestFocus();
							isInputComplete = false;
						}
					} else {
						AppHelper.showAccessDeniedDialog(mgr_UserActivity.this.context.getResources().getString(R.string.act_incorrect_name), mgr_UserActivity.this.context.getResources().getString(R.string.act_error), mgr_UserActivity.this.context);
						mgr_UserActivity.this.secondName.requestFocus();
						isInputComplete = false;
					}
				} else {
					AppHelper.showAccessDeniedDialog(mgr_UserActivity.this.context.getResources().getString(R.string.act_incorrect_name), mgr_UserActivity.this.context.getResources().getString(R.string.act_error), mgr_UserActivity.this.context);
					mgr_UserActivity.this.firstName.requestFocus();
					isInputComplete = false;
				}
				if (isInputComplete) {
					// The question is the act_smsAlertMessage text followed by a space, titleText
					// and a question mark.
					String userId = mgr_UserActivity.titleText;

					// The callback is stored in the static DialogHelper.callback before show is
					// called, replacing any callback stored earlier.
					DialogHelper.callback = new AddUserCallback(context);

					DialogHelper.show(context, context.getResources().getString(R.string.act_smsAlertMessage) + " " + userId + context.getResources().getString(R.string.act_qMark), context.getResources().getString(R.string.act_warning), context.getResources().getString(R.string.act_yes), context.getResources().getString(R.string.act_no));

				}
			}
		});
		this.resetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset restores the defaults: opening balance 1000, fees 0, and tag "0" with
				// empty text for the user type, the same unselected state onCreate sets.
				mgr_UserActivity.this.userId.setText("");
				mgr_UserActivity.this.password.setText("");
				mgr_UserActivity.this.firstName.setText("");
				mgr_UserActivity.this.secondName.setText("");
				mgr_UserActivity.this.thirdName.setText("");
				mgr_UserActivity.this.fourthName.setText("");
				mgr_UserActivity.this.confirmPassword.setText("");
				mgr_UserActivity.this.mobile.setText("");
				mgr_UserActivity.this.openBalance.setText("1000");
				mgr_UserActivity.this.postFees.setText("0");
				mgr_UserActivity.this.commName.setText("");
				mgr_UserActivity.this.address.setText("");
				mgr_UserActivity.this.userType.setTag("0");
				mgr_UserActivity.this.userType.setText("");
				// Focus goes to the mobile field, whose watcher fills the user id as it is typed.
				mgr_UserActivity.this.mobile.requestFocus();
			}
		});

		((ImageButton) this.toolbar.findViewById(R.id.btn_back)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mgr_UserActivity.this.finish();
			}
		});
		// balanceView and toolbar are inherited from BaseActivity; the balance is shown as the raw
		// AppHelper.userToken text inside parentheses.
		this.balanceView.setText(this.context.getResources().getString(R.string.lyt_balance_title) + ": (" + AppHelper.userToken + ")");
		setFieldsEnabled(true);
		this.userId.requestFocus();

		// Each type is a code and label pair; they are listed with codes in the order 1, 3, 2.
		StringPair userTypeAgent = new StringPair("1", "وكيل");
		StringPair userTypeDistributor = new StringPair("3", "موزع");
		StringPair userTypePoint = new StringPair("2", "نقطة");

		List<StringPair> userTypes = new ArrayList<StringPair>();

		userTypes.add(userTypeAgent);
		userTypes.add(userTypeDistributor);
		userTypes.add(userTypePoint);


		AppState.registry.fillSpinner(this.userType, userTypes, this.context);

		// Tag "0" marks that no type is chosen yet, which the post check rejects.
		this.userType.setTag("0");

		this.userType.setEditable(false);


		// Selection events go to a separate AddUserCallback instance from the one created for the
		// confirmation dialog.
		this.userType.selectionListener = new AddUserCallback(this);


		// Typing the mobile number fills in the user id
		this.mobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The whole current mobile text replaces the user id on every change, so a direct
				// edit to the user id is overwritten by the next mobile edit.
				mgr_UserActivity.this.userId.setText(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Toggles the main inputs and the post button together; the four name fields and the reset
	 * button are not touched.
	 */
	public final void setFieldsEnabled(boolean status) {
		this.userId.setEnabled(status);
		this.password.setEnabled(status);
		this.confirmPassword.setEnabled(status);
		this.mobile.setEnabled(status);
		this.openBalance.setEnabled(status);
		this.postFees.setEnabled(status);
		this.commName.setEnabled(status);
		this.userType.setEnabled(status);
		this.address.setEnabled(status);
		this.postButton.setEnabled(status);
	}
}
