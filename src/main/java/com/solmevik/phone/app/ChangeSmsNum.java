/*
 * Lets the user view and change a stored mobile number: the field starts with the verified user's
 * saved number, a text watcher clears input that lacks an accepted two-digit prefix, and the
 * update button checks the length before saving the number to preferences and the key-value store.
 * A successful save plays a sound only when the sound setting is on.
 */
package com.solmevik.phone.app;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.handlers.AppState;
import app.util.AppHelper;

public class ChangeSmsNum extends Activity {
	public EditText smsNumInput;
	public ChangeSmsNum activity;

	@Override
	public final void onBackPressed() {
		// Terminate activity
		finish();
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_num);
		activity = this;
		
		overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);

		smsNumInput = (EditText) findViewById(R.id.txt_sms_mobile);
		// The starting value is the element at index 8 of the verified user array.
		String userPhone = AppState.prefs.getVerifiedUser()[8];
		smsNumInput.setText(userPhone);
		smsNumInput.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(final Editable s) {
				// don't need it
			}

			public void beforeTextChanged(
					final CharSequence s,
					final int start,
					final int count,
					final int after) {
				// don't need it
			}

			public void onTextChanged(
					final CharSequence s,
					final int start,
					final int before,
					final int count) {
				try {
					if ((s != null) && (!s.equals(""))) {
						if (s.equals("")) {
							return;
						}
						
						// A one-character entry makes substring(0, 2) throw, and the catch
						// swallows it, so the first digit is kept. From two characters on, the
						// text stays only if it starts with a listed prefix or already has the
						// full mobile length. Example: typing "75" matches no prefix, so unless
						// the required length is 2 it falls through to the clear below.
						if (s.toString().substring(0, 2).equals("77")||
								s.toString().substring(0, 2).equals("73")||
								s.toString().substring(0, 2).equals("71")||
								s.toString().substring(0, 2).equals("70")||
								s.length()==AppState.getMobileNumberLength()) {
							// The keyboard is hidden only when a listed prefix and the full length
							// are both present.
							if ((s.toString().substring(0, 2).equals("77")||
									s.toString().substring(0, 2).equals("73")||
									s.toString().substring(0, 2).equals("71")||
									s.toString().substring(0, 2).equals("70"))&&
									s.length()==AppState.getMobileNumberLength()) {
								AppHelper.hideKeyboard(activity);
								return;
							}
							return;
						}
					}
					// Clearing re-enters onTextChanged with empty text, where substring throws and
					// the catch stops the repeat.
					smsNumInput.setText("");
				} catch (Exception ex) {
					// Ignore exception
				}
			}
		});

		final Button btnFinish = (Button) findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				btnFinish.setEnabled(false);
				// Terminate activity
				finish();
			}
		});

		final Button btnUpdate = (Button) findViewById(R.id.btn_update);
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				try {
					// The button is disabled first so repeated taps cannot save twice. If an
					// exception is swallowed below, the button stays disabled and the screen stays
					// open.
					btnUpdate.setEnabled(false);
					if (smsNumInput.getText().toString().length() == 0
							|| smsNumInput.getText().toString().equals("")) {
						smsNumInput.setText("");
						AppState.prefs.updateUserFax(AppHelper.userName,
								"");
						App.keyValueStore.put("PHONENUM", AppHelper.serverUrl);

					} else {
						// A wrong-length number clears both the field and the stored value, shows
						// a long toast, and still closes the screen.
						if (smsNumInput.getText().toString().length() != AppState.getMobileNumberLength()) {
							smsNumInput.setText("");
							AppState.prefs.updateUserFax(AppHelper.userName,
									"");
							Toast.makeText(activity,
									"تحقق من صحة الرقم لم يتم الحفظ",
									Toast.LENGTH_LONG).show();

						} else {
							AppState.prefs.updateUserFax(AppHelper.userName,
									smsNumInput.getText().toString());
							App.keyValueStore.put("PHONENUM", smsNumInput
									.getText().toString());

							// The player is created either way. With sound off it is stopped and
							// released at once; otherwise it releases itself when playback
							// completes.
							final android.media.MediaPlayer mp = android.media.MediaPlayer
									.create(activity, R.raw.succ_op);
							if (App.keyValueStore.getBoolean("SoundVal")) {
								mp.setOnCompletionListener(android.media.MediaPlayer::release);
								mp.start();
							} else {
								mp.stop();
								mp.release();
							}

						}
					}
					// Terminate activity
					finish();

				} catch (Exception ex) {

					// Ignore exception
				}

			}
		});
	}

	@Override
	public final void onResume() {
		super.onResume();

		// An EXIT extra set to true on the launching intent closes the screen whenever it resumes.
		if (getIntent().getBooleanExtra("EXIT", false)) {

			finish();
		}

	}

}
