/*
 * Shows contact details and links. Stored contact HTML, when present, is rendered in a WebView;
 * otherwise a fixed text resource is shown instead. A toolbar gives the title, a home button that
 * closes the screen and a refresh button, and four image buttons each open a URL string resource
 * through ACTION_VIEW.
 */
package com.solmevik.phone.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.handlers.AppState;
import androidx.appcompat.app.AppCompatActivity;

public class ContactActivity extends AppCompatActivity {

	public Toolbar toolbar;
	public WebView webView;
	/**
	 * Because this is static, its value must be set before onCreate runs. It is copied into the
	 * toolbar title, and null shows as empty text.
	 */
	public static String title;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contact);
		final TextView Contact = (TextView) findViewById(R.id.contact);
		webView = (WebView) findViewById(R.id.iweb_view);
		
		String web_html = null;
		try {
			web_html = AppState.prefs.getCustomerInfoField("ContactInfo");

			// The literal text "null" counts as a missing value, so only real HTML reaches the
			// WebView. It is loaded as UTF-8 text/html with an empty base URL.
			if(web_html!=null&&!web_html.equals("null")){
				Contact.setVisibility(View.GONE);
				webView.setEnabled(false);
				webView.setEnabled(true);
				Bundle catView = new Bundle(100);
				webView.restoreState(catView);
				webView.loadDataWithBaseURL("", web_html, "text/html",
						"UTF-8", "");
			}else{
				Contact.setText(R.string.lyt_contact_info);
				webView.setVisibility(View.GONE);

			}
		} catch (Exception ex) {
			// Any failure while reading or loading is only logged under the tag Expp, and both
			// views keep the state the layout gives them.
			Log.v("Expp", ex.getMessage());

		}

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// finish() does not return here, so the toolbar and buttons are still set up on a closing
		// screen.
		if (this.getIntent().getBooleanExtra("EXIT", false)) {
			finish();		
		}
		TextView title = (TextView) toolbar.findViewById(R.id.title_text);
		

		title.setText(ContactActivity.title);
		ImageButton imgReload = (ImageButton) toolbar
				.findViewById(R.id.action_bar_refresh);
		// RefreshListener's click handler does nothing.
		imgReload.setOnClickListener(new RefreshListener());

		ImageButton home = (ImageButton) toolbar
				.findViewById(R.id.action_bar_home);
		home.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				finish();
			}

		});
		
		final ImageButton whats = (ImageButton) this.findViewById(R.id.btn_whats);
		whats.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Uri uri = Uri.parse(getString(R.string.whats_url));
				startActivity(new Intent(Intent.ACTION_VIEW, uri));			}
		});			
		
		
		final ImageButton tgm = (ImageButton) this.findViewById(R.id.btn_tgm);
		tgm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Uri uri = Uri.parse(getString(R.string.telegram_url));
				startActivity(new Intent(Intent.ACTION_VIEW, uri));

			}
		});
		final ImageButton face = (ImageButton) this.findViewById(R.id.btn_face);
		face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Uri uri = Uri.parse(getString(R.string.face_url));
				startActivity(new Intent(Intent.ACTION_VIEW, uri));

			}
		});	
		
		final ImageButton app = (ImageButton) this.findViewById(R.id.btn_app);
		app.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Uri uri = Uri.parse(getString(R.string.web_url));
				startActivity(new Intent(Intent.ACTION_VIEW, uri));

			}
		});	
	}

	
	
	@Override
	public final void onStop() {
		super.onStop();
		
	}

	

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onResume() {
		super.onResume();
		
}
}
