/*
 * Hosts camera and gallery buttons and turns the result of a started activity into one call to the
 * static callback. That call carries a success flag, a bitmap, the static pickerId and, for some
 * requests, the image URI. Request codes 1 to 3 read the image from imageUri, which is saved and
 * restored across recreation so a capture result still finds it. Codes 4 to 6 read the URI
 * returned in the result intent. The activity finishes after any result, whatever the code.
 */
package com.solmevik.phone.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.Button;

import java.io.FileDescriptor;
import java.io.IOException;

import app.handlers.ActionClickListener;
import app.handlers.ClickHandler;
import app.handlers.ImageResultCallback;
import app.payment.ClickDispatcher;

public class GalleryActivity extends Activity {

    /**
     * Static and shared by every launch, so it and callback must be set before the screen starts;
     * pickerId is echoed back unchanged.
     */
    public static int pickerId;
    public static ImageResultCallback callback;

    public GalleryActivity activity;
    /**
     * Output location read by request codes 1 to 3; it is kept in the saved state bundle under
     * "imageUri".
     */
    public Uri imageUri;

    /**
     * Opens the URI read-only through the content resolver and closes the descriptor after
     * decoding. BitmapFactory returns null rather than throwing when the data can't be decoded.
     */
    public final Bitmap readBitmap(Uri selectedImage) throws IOException {

        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImage, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return bitmap;
    }

    @Override public final void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Codes 1 to 3 don't check resultCode; success depends only on whether the bitmap at
        // imageUri can be read.
        switch (requestCode) {
            case 1:
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    callback.onResult(true, bitmap, pickerId, null);
                } catch (Exception e) {  callback.onResult(false, null, pickerId, null); } break;
            case 2:
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    callback.onResult(true, bitmap, pickerId, null);
                } catch (Exception e) {  callback.onResult(false, null, pickerId, null); } break;
            case 3:
                // Only code 3 passes the URI to the callback, on success and on failure.
                Uri fileuri = imageUri;
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    callback.onResult(true, bitmap, pickerId, fileuri);
                } catch (Exception e) {  callback.onResult(false, null, pickerId, fileuri); } break;
            case 4:
                // A result other than RESULT_OK goes on to finish() without any callback call.
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = imageReturnedIntent == null ? null : imageReturnedIntent.getData();
                    if (selectedImage == null) {
                        callback.onResult(false, null, pickerId, null);
                    } else if (!selectedImage.getPath().equals("")) {
                        try {
                            callback.onResult(true, readBitmap(selectedImage), pickerId, selectedImage);
                        } catch (IOException ie) {  callback.onResult(false, null, pickerId, selectedImage); }
                    }
                } break;
            case 5:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = imageReturnedIntent == null ? null : imageReturnedIntent.getData();
                    if (selectedImage == null) {
                        callback.onResult(false, null, pickerId, null);
                    } else if (!selectedImage.getPath().equals("")) {
                        try {
                            callback.onResult(true, readBitmap(selectedImage), pickerId, selectedImage);
                        } catch (IOException ie) { callback.onResult(false, null, pickerId, selectedImage); }
                    }
                } break;
            case 6:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = imageReturnedIntent == null ? null : imageReturnedIntent.getData();
                    if (selectedImage == null) {
                        callback.onResult(false, null, pickerId, null);
                    } else if (!selectedImage.getPath().equals("")) {
                        try {
                            callback.onResult(true, readBitmap(selectedImage), pickerId, selectedImage);
                        } catch (IOException ie) {  callback.onResult(false, null, pickerId, selectedImage); }
                    }
                } break;
        }
        finish();
    }

    /**
     * Reports a failed pick with no bitmap or URI, and does not call super.
     */
    @Override public final void onBackPressed() {
        callback.onResult(false, null, pickerId, null);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the URI before any result arrives, because the activity can be recreated while
        // the camera app is in front.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        setContentView(R.layout.activity_gallery);
        activity = this;

        ((Button) findViewById(R.id.btn_camera)).setOnClickListener(new ClickDispatcher(1, activity));
        ((Button) findViewById(R.id.btn_gallery)).setOnClickListener(new ClickHandler(1, activity));
        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new ActionClickListener(0, activity));

    }

}
