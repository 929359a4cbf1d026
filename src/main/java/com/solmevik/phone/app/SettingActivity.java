package com.solmevik.phone.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import androidx.appcompat.app.AppCompatActivity;
import app.handlers.QrPrintClickListener;
import app.util.AppHelper;

/**
 * The settings read elsewhere through App.keyValueStore (AdsVal: news and advertising slides on
 * the home screen, QueryVal: query a number before paying, SoundVal: success sound, LoginVal: stay
 * logged in), and the QR code of this account with a print button.
 */
public class SettingActivity extends AppCompatActivity {
    /** Set before the screen starts. */
    public static String titleText;

    public ImageView qrImage;
    public Bitmap qrBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.title_text)).setText(titleText != null ? titleText : getResources().getString(R.string.lyt_setting));
        ((ImageButton) toolbar.findViewById(R.id.action_bar_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindFlag(R.id.chk_ads_val, "AdsVal");
        bindFlag(R.id.chk_query_val, "QueryVal");
        bindFlag(R.id.chk_sound_val, "SoundVal");
        bindFlag(R.id.chk_login_val, "LoginVal");

        qrImage = (ImageView) findViewById(R.id.img_qr);
        ((TextView) findViewById(R.id.txt_user_account)).setText(AppHelper.password + "\n" + AppHelper.userName);
        qrBitmap = qrCode(AppHelper.userName, 480);
        qrImage.setImageBitmap(qrBitmap);
        findViewById(R.id.btn_print).setOnClickListener(new QrPrintClickListener(this, qrBitmap));
    }

    /** Shows the stored flag on the check box and stores every change. */
    public final void bindFlag(int checkBoxId, final String key) {
        CheckBox box = (CheckBox) findViewById(checkBoxId);
        box.setChecked(App.keyValueStore.getBoolean(key));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                App.keyValueStore.put(key, isChecked);
            }
        });
    }

    /** The text as a black-on-white QR code, or null when it cannot be encoded. */
    public static Bitmap qrCode(String text, int size) {
        if (text == null || text.equals("")) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }
}
