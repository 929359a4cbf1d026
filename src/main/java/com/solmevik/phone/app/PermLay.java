package com.solmevik.phone.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.handlers.PermissionActivity;

public class PermLay  extends Activity {
	
	/**
	 * Static and set elsewhere. It must be assigned before the user taps yes, because it is the
	 * context passed to every permission request.
	 */
	public static Context appContext;
	/** The payment hub sets the context under this name; it replaces appContext when the screen starts. */
	public static Context caller;
	public TextView typeView ;
	public Button yesButton; 
	public Button noButton ; 
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set permission screen
        setContentView(R.layout.activity_permission);
        if (caller != null) { appContext = caller; caller = null; }
        yesButton = (Button)findViewById(R.id.btn_yes);
        noButton = (Button)findViewById(R.id.btn_No);
        typeView = (TextView) findViewById(R.id.per_type);
        typeView.setText(null);
        //get permission to set type for text
        Bundle data = getIntent().getExtras();
		// The intent must carry extras, because getExtras returns null otherwise.
		String type = data.getString("PermDetail");
		typeView.setText(type);
		//request the selected permission when clicking yes
		yesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle mBundle = PermLay.this.getIntent().getExtras();
				int PERMISSION_TYPE = mBundle.getInt("PermType");
				PermissionActivity persmission;
				
				// PermType 2 requests the camera, 3 contacts and 4 storage. Any other value
				// requests nothing and simply closes the screen.
				switch (PERMISSION_TYPE) {
				case 2:
					//for camera
					persmission = new PermissionActivity();
					persmission.requestPermission(appContext,Manifest.permission.CAMERA);
					break;
				case 3:
					//for contact
					persmission = new PermissionActivity();
					persmission.requestPermission(appContext,Manifest.permission.READ_CONTACTS);
					break;
				case 4:
					//for storage
					persmission = new PermissionActivity();
					persmission.requestPermission(appContext,Manifest.permission.READ_EXTERNAL_STORAGE);
					break;
				}

				// Finishes in every case, whether or not a request was started.
				PermLay.this.finish();
			}
		});
		//finish activity when click no
		noButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Context context = appContext;
				PermLay.this.finish();
			}
		});
		
		}
}
