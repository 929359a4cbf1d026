/*
 * Runs the login screen. onCreate reads the verified user from AppState.prefs and sends the user
 * to RegisterActivity when there is none. It also wires links to registration, password recovery,
 * contact, policy and the web page, and offers fingerprint login through FingerprintHelper with a
 * LogInCallback. The login button either builds a delimited request for submitOperation, which
 * runs DoOperation with a LoginResponseHandler, or, with no network, compares the typed password
 * with the stored credentials. onStart and loadSavedCredentials refill the fields from
 * AppHelper.loadPassword and App.keyValueStore each time the screen becomes visible.
 */
package com.solmevik.phone.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import biometric.FingerprintHelper;

import com.solmevik.phone.app.FCM.dialog;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import formatting.AmountFormatter;

import java.util.Locale;

import app.handlers.AppState;
import app.handlers.LogInCallback;
import app.handlers.LoginResponseHandler;
import app.handlers.NcDatabaseHelper;
import app.util.AppHelper;

/**
 * Activity for logging in or retrieving password from User.
 *
 */
public class LogInActivity extends AppCompatActivity {

	public EditText userIdField, passwordField, passwordEditText;
	public TextView loginButton;
	public CheckBox savePasswordCheck, saveLoginCheck;
	public String userName;
	public String savedPassword;

	/**
	 * Static, so it outlives this instance; the offline login path sets it true when the
	 * save-login box is unchecked and false when it is checked.
	 */
	public static boolean clearSavedLogin = false;
	public LogInActivity activityContext;
	/**
	 * Index 0 holds the user name and index 1 the password, as read in onCreate and in the offline
	 * login path.
	 */
	public String[] savedCredentials = null;
	public ImageButton fingerPrintButton;
	public FingerprintHelper fingerprintHelper;
	public String pendingTitle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	

		activityContext = this;
		// fingerprint
		try
		{
			// A failing constructor leaves fingerprintHelper null; finger_Print's catch then
			// absorbs the resulting exception, so fingerprint login is simply skipped.
			fingerprintHelper=new FingerprintHelper(LogInActivity.this);
		}
		catch (Exception ex){}

		// Any extras bundle starts the dialog activity, even one without "Title" or "Msg";
		// Bundle.getString returns null for a missing key, and null values are forwarded as
		// NotiTitle/NotiMessage.
		Bundle remoteExtras = getIntent().getExtras();
		if (remoteExtras != null) {
			try {
				String msgTitle = remoteExtras.getString("Title");
				String msgBody = remoteExtras.getString("Msg");
					Intent i = new Intent(getApplicationContext(), dialog.class);
					i.putExtra("NotiTitle", msgTitle);
					i.putExtra("NotiMessage", msgBody);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
			}
			catch (Exception ex){
				Log.v("exxx",ex.getMessage());
			}
		}


		fingerPrintButton  = (ImageButton) findViewById(R.id.img_finger_print);
		fingerPrintButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// accessAllowed is set true only by the login button handler in this activity, so
				// until that button is pressed the fingerprint button hides itself and shows a
				// toast instead of prompting.
				if(!AppHelper.accessAllowed)
				{
					fingerPrintButton.setVisibility(View.GONE);
					Toast.makeText(activityContext , "قم بتسجيل الدخول عبر زر تسجيل الدخول",
							Toast.LENGTH_SHORT).show();

					return;
				}

				finger_Print();

			}

		});

		userIdField = (EditText) findViewById(R.id.txt_userid);
		// Both fields refer to the same EditText, so the code can use either name.
		passwordEditText = passwordField = (EditText) findViewById(R.id.txt_password);

		AppHelper.applyTextViewFont(activityContext, userIdField, "cool.ttf", 18);
		AppHelper.applyTextViewFont(activityContext, passwordField, "cool.ttf", 18);

		final NcDatabaseHelper helper = AppState.prefs;
		savedCredentials = helper.getVerifiedUser();

		if (savedCredentials != null) {
			userName = savedCredentials[0];
			savedPassword = savedCredentials[1];
			userIdField.setText(userName);
			userIdField.setEnabled(false);
		} else {

			// finish() does not stop onCreate, so the remaining setup below still runs before this
			// activity closes and RegisterActivity takes over.
			finish();
			Intent i = new Intent(LogInActivity.this, RegisterActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		
		
		
		TextView registerText = (TextView) findViewById(R.id.btn_register);

		registerText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(activityContext, RegisterActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activityContext.startActivity(i);
			}
		});

		TextView forgetPassText = (TextView) findViewById(R.id.btn_forget_pass);

		forgetPassText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These static fields are read by ForgetPwdActivity, so they must be set before
				// the activity is started.
				RegisterActivity.forgotPasswordPending = false;
				ForgetPwdActivity.titleText = ((TextView) v).getText()
						.toString();
				Intent i = new Intent(activityContext, ForgetPwdActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activityContext.startActivity(i);
			}
		});
		
		TextView forContactText = (TextView) findViewById(R.id.btn_for_contact);

		forContactText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ContactActivity.title = "" + ((TextView) v).getText();
				Intent i = new Intent(activityContext, ContactActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activityContext.startActivity(i);
			}
		});
		
		((LinearLayout) findViewById(R.id.lnyr_foter))
				.setVisibility(View.VISIBLE);

		loginButton = (TextView) findViewById(R.id.btn_login);

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				AppHelper.accessAllowed=true;
				fingerPrintButton.setVisibility(View.VISIBLE);
				// The button stays disabled for the whole attempt. Each local rejection below
				// re-enables it, and on the network path submitOperation re-enables it only when
				// it finds no network.
				loginButton.setEnabled(false);

				if (passwordField.getText().toString().trim().equals("")) {
					AppHelper.showAccessDeniedDialog(activityContext
							.getResources().getString(
									R.string.act_incorrectlogin), activityContext
							.getResources().getString(R.string.act_warning),
							LogInActivity.this);
					loginButton.setEnabled(true);
					return;
				}
				
				// savePasswordCheck and saveLoginCheck are assigned later in onCreate, but clicks
				// only arrive after onCreate returns, so both are set by then.
				if ((savePasswordCheck.isChecked())) {
					String strPassword = passwordField.getText().toString();
					AppHelper.savePassword(activityContext, strPassword);
					App.keyValueStore.put("password", passwordField.getText().toString());
				} else
					AppHelper.savePassword(activityContext, "");

				// Reads the user again in case it was missing when the screen was built; the
				// offline path reads index 1 of this array.
				if(savedCredentials == null || savedCredentials.length == 0)
				{
					savedCredentials = helper.getVerifiedUser();
				}
				if (AppState.isNetworkAvailable(activityContext)) {
						// Request layout is text, sep, sep, "LogIn2", sep, device info; with a
						// separator of "#" and text "1234" it reads "1234##LogIn2#<device info>".
						// The second string is "1", sep, the version number, sep, playerId.
						String values = getResources().getString(R.string.smstext_parser);


						AppHelper.userPhone = passwordField.getText().toString();

						StringBuilder userParam = new StringBuilder();
						userParam.append(AppHelper.userPhone);
						userParam.append(values);
						userParam.append(values);
						userParam.append("LogIn2");
						userParam.append(values);
						userParam.append(Crypto.getDeviceInfo(activityContext));

						StringBuilder myRem = new StringBuilder();
						myRem.append("1");
						myRem.append(values);
						myRem.append("3.4.110");
						myRem.append(values);
						myRem.append(Crypto.playerId);

						submitOperation(userParam.toString(),myRem.toString());

				} else {
					// Offline path: the save-login box decides the LoginVal flag, clearSavedLogin
					// and whether the typed text is stored as the pass key.
					if (saveLoginCheck.isChecked()) {
						App.keyValueStore.put("LoginVal", Boolean.TRUE);
						clearSavedLogin=false;
						AppHelper.savePassKey(passwordField.getText().toString(),AppState.appContext);
						AppHelper.savePassword(AppState.appContext, passwordField.getText().toString());
					}
					else
					{
						App.keyValueStore.put("LoginVal", Boolean.FALSE);
						clearSavedLogin=true;
						AppHelper.savePassKey("",AppState.appContext);
					}
					userName = App.keyValueStore.get("user_name");
					savedPassword = savedCredentials[1];
					// The typed text is trimmed but the stored value is not, so a stored password
					// with surrounding spaces never matches.
					if (savedPassword != null && passwordField.getText().toString().trim().equals(savedPassword)) {
						AppHelper.userPhone = savedPassword;
						AmountFormatter.openHome(activityContext);
						finish();
					} else {
						AppHelper.showAccessDeniedDialog(activityContext
								.getResources().getString(
										R.string.act_accessdenied_alert),
								activityContext.getResources().getString(
										R.string.act_warning), LogInActivity.this);
						// Clears the rejected input and re-enables the button so the user can try
						// again.
						passwordField.setText("");
						loginButton.setEnabled(true);
					}
				}
			}
		});

		// Password checkbox enables/disables the password field.
		savePasswordCheck = (CheckBox) findViewById(R.id.chk_save_pwd);

		savePasswordCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A checked box means the password was saved, so the field is locked; unchecking
				// it makes the field editable again.
				if (((CheckBox) v).isChecked()) {
					passwordField.setEnabled(false);
				} else {
					passwordField.setEnabled(true);
				}
			}
		});
		
	saveLoginCheck = (CheckBox) findViewById(R.id.chk_save_login);

	// CheckBoxClickListener only reads the checked state; the login handler reads saveLoginCheck
	// itself when the button is pressed.
	saveLoginCheck.setOnClickListener(new CheckBoxClickListener());
	((TextView) findViewById(R.id.txtpolicyread)).setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			Intent i = new Intent(activityContext, PrivecyPoliceyView.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	});
		
		TextView siteText = (TextView)findViewById(R.id.txt_site);
		try {
			String number = AppState.prefs
					.getCustomerInfoField("CustomerServiceNumbers");
			// Falls back to the resource text when the stored value is null, empty, or the literal
			// text "null".
			if (number == null || number.isEmpty() || number.equals("null"))
				number = activityContext.getResources().getString(
						R.string.lyt_contact_info);

			siteText.setText(number);
		} catch (Exception ex) {
			Log.v("exp", ex.getMessage());
		}

		TextView btn_url= (TextView)findViewById(R.id.txt_openurl);

		btn_url.setVisibility(View.VISIBLE);
		btn_url.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				Uri webpage = Uri.parse(activityContext
						.getResources().getString(R.string.web_url));
				Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
				startActivity(webIntent);

			}});

		////////////  Auto text size
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		// Screens wider than 540 px get 17, others 14; a 720 px wide display gives 17. If
		// createFromAsset throws, the setTextSize(18) call has already run and the text stays at
		// 18.
		float fontsize=(width > 540) ? 17.f : 14.f;
		try {
			siteText.setTextSize(18);
			Typeface myTypeface = Typeface.createFromAsset(activityContext.getApplicationContext().getAssets(), String.format(Locale.US, "fonts/%s", "amine_mod.ttf"));
			siteText.setTypeface(myTypeface);
			siteText.setTextSize(fontsize);
		} catch (Exception ex) {
		}
		TextView versionText= (TextView)findViewById(R.id.txt_version);
		versionText.setText(activityContext.getResources().getString(R.string.act_version_lable)+" 3.4.110");

		// Fingerprint starts on its own only when both user name and password were loaded
		// non-empty and the save-password box is unchecked.
		loadSavedCredentials();
		if (this.userName != null && this.savedPassword != null
				&& this.userName.length() > 0 && this.savedPassword.length() > 0) {
			try {
				if (!this.savePasswordCheck.isChecked()) {
					finger_Print();
					passwordField.requestFocus();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Prompts only when the helper reports fingerprint support. Exceptions, including a null
	 * helper, are swallowed, so this never fails the caller.
	 */
	void finger_Print()
	{

		try
		{
			if(fingerprintHelper.isAvailable())
			{
				fingerprintHelper.authenticate(new LogInCallback (this));

			}
		}
		catch (Exception ex){}
	}
	@Override
	public final void onBackPressed() {

		try {
			new MainActivity();
			// Starts MainActivity with CLEAR_TOP and an "EXIT" extra, then finishes this screen.
			// It does not call super.onBackPressed.
			Intent i = new Intent(AppState.appContext, MainActivity.class);

			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("EXIT", true);
			startActivity(i);
		} catch (Exception e) {
		}

		finish();
	}
	@Override
	public void onStart() {
		super.onStart();
		// The saved password decides both the checkbox and the field. loadSavedCredentials runs
		// afterwards and may overwrite the field with the key-value store's "password".
		String passwordDB = null;
		try {
			passwordDB = AppHelper.loadPassword(activityContext);
			if (!passwordDB.trim().equals("")) {
				savePasswordCheck.setChecked(true);
				passwordField.setText(passwordDB);
			} else {
				savePasswordCheck.setChecked(false);
				passwordField.setText("");
			}
		} catch (Exception e) {
		}

		showSoftKeyboard(passwordField);
		loadSavedCredentials();
	}


	/**
	 * Checks the network a second time, shows progress and hands both strings to DoOperation; the
	 * LoginResponseHandler receives the server result. Construction or send errors show the
	 * exception message in a dialog.
	 */
	public void submitOperation(String param, String version) {
try {
	if (AppHelper.isNetworkAvailable(activityContext)) {
		AppState.showProgress(activityContext);
		try {
			DoOperation task = new DoOperation(param, version, activityContext);
			task.DoOper(new LoginResponseHandler (this));
		} catch (Exception ex) {
			ex.printStackTrace();
			AppHelper.showAccessDeniedDialog(ex.getMessage(),
					activityContext.getResources().getString(R.string.act_warning), this);

		}
	} else {
		loginButton.setEnabled(true);
		AppHelper.showAccessDeniedDialog(activityContext.getResources().getString(
				R.string.act_network_disconn_alert), activityContext.getResources().getString(
				R.string.act_error), this);
	}
}
catch (Exception ex)
{}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	public void showSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		view.requestFocus();
		imm.showSoftInput(view, 0);
	}
		
	/**
	 * The user name is always refilled and locked. When AppHelper.loadPassword is non-blank, the
	 * box is ticked and the field locked, so the else branch cannot run right after
	 * setChecked(true). A NullPointerException is ignored silently; other errors appear as a
	 * toast.
	 */
	public void loadSavedCredentials() {
		try {
			userName = App.keyValueStore.get("user_name");
			savedPassword = App.keyValueStore.get("password");
			userIdField.setText(userName);
			userIdField.setEnabled(false);
			String passwordDB = AppHelper.loadPassword(activityContext);
			if (!passwordDB.trim().equals("")) {
				passwordField.setText(savedPassword);
				savePasswordCheck.setChecked(true);
				if (savePasswordCheck.isChecked()) {
					passwordField.setEnabled(false);
				} else {
					passwordField.setEnabled(true);
				
				}
			}
		}
		catch (NullPointerException e) {
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

}
