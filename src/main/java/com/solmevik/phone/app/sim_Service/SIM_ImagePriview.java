/*
 * Shows the static imageDrawable in a zoomable PhotoView. Nothing comes from the Intent, so
 * callers such as SIM_ChangeActivity set the field before starting this screen, and the screen
 * shows whatever was last stored there.
 */
package com.solmevik.phone.app.sim_Service;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.solmevik.phone.app.R;
import com.github.chrisbanes.photoview.PhotoView;

import androidx.appcompat.app.AppCompatActivity;

public class SIM_ImagePriview extends AppCompatActivity {
    public static Drawable imageDrawable;
    @SuppressLint("WrongViewCast")
    @Override
    public final void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_priview_sim);
        PhotoView imgView=findViewById(R.id.sim_image_view);

        try {
            imgView.setImageDrawable(imageDrawable);
        } catch (Exception e) {

        }
    }
}
