/*
 * A LinearLayout that inflates the content_addnw layout as its only child, with fields for the
 * network form's inputs and pickers. openGallery opens GalleryActivity after setting which picker
 * made the request.
 */
package com.solmevik.phone.app.wifi_service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solmevik.phone.app.EditSpinner;
import com.solmevik.phone.app.GalleryActivity;
import com.solmevik.phone.app.R;

import formatting.DateTextFormatter;

import picker.PickerHelper;

public class Add_NetWork_Activity extends LinearLayout {
    public static final int DEFAULT_VALUE = 0;
    public DateTextFormatter photoHolder;

    public EditText nameEdit;
    public EditText ssidEdit;
    public EditText passwordEdit;
    public PickerHelper pickerHelper;

    public ImageButton photoButton;
    public ImageButton logoButton;
    public EditSpinner securitySpinner;
    public EditSpinner typeSpinner;

    public Uri photoUri;
    public Uri logoUri;

    public Bitmap photoBitmap;
    public Bitmap logoBitmap;
    public final Context context;


    public static void openGallery(Add_NetWork_Activity _this, int id) {
        // GalleryActivity reads this static id to learn which picker asked, so it must be set
        // before the activity starts.
        GalleryActivity.pickerId = id;
        Intent intent = new Intent(_this.context, GalleryActivity.class);
        // Needed because the stored context may not be an Activity, and Android requires a new
        // task when starting an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _this.context.startActivity(intent);
    }

    public Add_NetWork_Activity(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // With a null root, the layout_* attributes on content_addnw's root are not applied.
        View child = LayoutInflater.from(getContext()).inflate(R.layout.content_addnw, null);
        addView(child);
    }


}
