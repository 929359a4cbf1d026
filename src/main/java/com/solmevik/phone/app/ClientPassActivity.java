/*
 * Collects a new password twice and reports the outcome through ChangeUserPwdRunnable. Matching
 * entries close the screen with the entered text and true, while back and cancel close it with an
 * empty string and false. A mismatch shows an access-denied dialog and leaves the screen open for
 * another try.
 */
package com.solmevik.phone.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.handlers.ChangeUserPwdRunnable;
import app.callbacks.ResultCallback;
import app.util.AppHelper;

public class ClientPassActivity extends Activity {
	public ClientPassActivity self;
	public EditText newPassInput;
	public EditText confPassInput;
	public static ResultCallback resultCallback;

	/**
	 * Finishes first, then posts the runnable 10 ms later on a Handler bound to the calling
	 * thread's looper, so the result is handled after this screen starts closing. Exceptions are
	 * ignored.
	 */
	public final void closeWithResult(final String result, final boolean resultflag) {
		try {
			finish();

			new Handler().postDelayed(new ChangeUserPwdRunnable(resultflag,
					result), 10);
		} catch (Exception ex) {
			// Ignore it
		}
	}

	@Override
	public final void onBackPressed() {
		// Terminate activity
		closeWithResult("", false);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clientpass);
		self = this;
		// With EXIT set, the method returns before any view or listener is wired.
		if (this.getIntent().getBooleanExtra("EXIT", false)) {
			finish();
			return;
		}

		newPassInput = (EditText) findViewById(R.id.txt_client_new_pass);
		confPassInput = (EditText) findViewById(R.id.txt_client_conf_pass);

		final Button doChange = (Button) findViewById(R.id.btn_dochange);
		doChange.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				boolean isPasswordsFine = true;
				// Only equality is checked, so two empty fields also match and close with an empty
				// string and true.
				if (!newPassInput.getText().toString()
						.equals(confPassInput.getText().toString())) {
					isPasswordsFine = false;
					AppHelper.showAccessDeniedDialog(self.getResources()
							.getString(R.string.act_passworderror),
									self.getResources().getString(R.string.act_error),
							self);
				}

				if (isPasswordsFine) {
					closeWithResult(
							newPassInput.getText().toString(), true);
				}
			}
		});

		final Button doCancel = (Button) findViewById(R.id.btn_docancel);
		doCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				ResultCallback temp = resultCallback;
				closeWithResult("", false);
			}
		});

	}

	@Override
	public final void onResume() {
		super.onResume();

		if (getIntent().getBooleanExtra("EXIT", false)) {

			finish();
		}

	}

	@Override
	public final void onStart() {
		super.onStart();

	}

	@Override
	public final void onStop() {
		super.onStop();

	}

}
