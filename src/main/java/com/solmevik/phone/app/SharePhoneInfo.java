package com.solmevik.phone.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import app.util.AppHelper;

/**
 * Shares (or copies) this account's details, or, when opened from an operations list with the
 * CardNum extra, the number of a card that was sold.
 */
public class SharePhoneInfo extends AppCompatActivity {
    /** Set by the operations lists before they open the screen with a card number. */
    public static boolean fromOperation;

    public String shareText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_info);
        String cardNumber = getIntent().getStringExtra("CardNum");
        boolean cardMode = fromOperation && cardNumber != null;
        fromOperation = false;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.title_text)).setText(cardMode ? "مشاركة رقم الكرت" : getResources().getString(R.string.lyt_share_info));
        ((ImageButton) toolbar.findViewById(R.id.action_bar_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (cardMode) {
            shareText = cardNumber.trim();
        } else {
            String phone = App.keyValueStore.get("USER_PHONE");
            shareText = getResources().getString(R.string.app_name)
                    + "\nالاسم: " + AppHelper.password
                    + "\nرقم الحساب: " + AppHelper.userName
                    + (phone == null || phone.equals("") ? "" : "\nرقم الجوال: " + phone);
        }
        ((TextView) findViewById(R.id.txt_details)).setText(shareText);
        findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(send, null));
            }
        });
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("info", shareText));
                Toast.makeText(SharePhoneInfo.this, getResources().getString(R.string.act_coped_success), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
