/*
 * Shows the password recovery screen, with a toolbar title taken from the static titleText, a home
 * button that closes it, a refresh button and a visible request-code button. The activity stores
 * itself in the static instance, so RequestCodeClickListener can reach its resources and start the
 * next screen from it.
 */
package com.solmevik.phone.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

public class ForgetPwdActivity extends AppCompatActivity {

    public static ForgetPwdActivity instance;
    public static String titleText;
    public Toolbar toolbar;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        instance = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // No return follows, so even when EXIT closes the screen, the toolbar and button below are
        // still set up.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }

        ((TextView) toolbar.findViewById(R.id.title_text)).setText(titleText);
        ((ImageButton) toolbar.findViewById(R.id.action_bar_refresh)).setOnClickListener(new RefreshClickListener());
        ((ImageButton) toolbar.findViewById(R.id.action_bar_home)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { finish(); }
        });

        Button btn_r = findViewById(R.id.btn_requst_code);
        btn_r.setVisibility(View.VISIBLE);
        btn_r.setOnClickListener(new RequestCodeClickListener());


    }

    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    @Override public final void onResume() {
        super.onResume();
    }

    @Override public final void onStop() {
        super.onStop();
    }



}
