/*
 * Activity started by NotificationService to show a received notification's title and body in a
 * full-screen translucent dialog. The title and message come from the NotiTitle and NotiMessage
 * extras. It must be launched with extras, or getExtras returns null and onCreate fails.
 */
package com.solmevik.phone.app.FCM;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solmevik.phone.app.R;

import app.util.AppHelper;

public class dialog extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final  Bundle bundle = this.getIntent().getExtras();
        String m_title= bundle.getString("NotiTitle");
        String m_message= bundle.getString("NotiMessage");
        Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside touches leave it open; only OK closes the
        // dialog and finishes the activity.
        dialog.setCancelable(false);
        // custom button layout
        dialog.setContentView(R.layout.dialog_basic);
        TextView textView = (TextView)dialog.findViewById(R.id.txt_message);
        textView.setText(m_message);
        TextView title = (TextView)dialog.findViewById(R.id.txt_title);
        title.setText(m_title);
        AppHelper.applyTextViewFont(this, textView, "generator_black.ttf", 20);
        AppHelper.applyTextViewFont(this, title, "amine_mod.ttf",22);
        // The slide animation is set on the window attributes before show, so it applies when the
        // dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        AppHelper.applyButtonFont(this, btn_ok, "a1.ttf", 18);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}
