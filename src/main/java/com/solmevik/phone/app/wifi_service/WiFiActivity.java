package com.solmevik.phone.app.wifi_service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solmevik.phone.app.R;

import androidx.appcompat.app.AppCompatActivity;
import app.handlers.ActionClickListener;
import app.handlers.AppState;
import app.handlers.ClickHandler;
import app.wifi.listeners.WiFiActionListener;

/**
 * Management of the agent's own WiFi networks: a tab with the add-network form
 * (Add_NetWork_Activity, wired by WiFiActionListener 0), a tab with the agent's networks
 * (ManageNetWork_Activity, shown by ClickHandler 6) and a tab that closes the screen. The contacts
 * button of the form fills its phone field (ActionClickListener 7, request 1).
 */
public class WiFiActivity extends AppCompatActivity {
    /**
     * Set by the opener before the start.
     */
    public static String title;

    public Context context;
    /**
     * The tab cards: firstTab is my networks, secondTab add network and thirdTab the close tab.
     */
    public CardView firstTabCard, secondTabCard, thirdTabCard;
    public TextView firstTabLabel, secondTabLabel;
    public ImageView firstTabIcon, secondTabIcon;
    /**
     * addNetworkView is the form, secondPanel the networks.
     */
    public Add_NetWork_Activity addNetworkView;
    public ManageNetWork_Activity secondPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        context = this;
        ((TextView) findViewById(R.id.title_text)).setText(title);
        ImageButton home = findViewById(R.id.action_bar_home);
        home.setOnClickListener(new WiFiActionListener(this, 1));

        CardView addCard = findViewById(R.id.btn_add_nw);
        CardView networksCard = findViewById(R.id.btn_my_nw);
        CardView closeCard = findViewById(R.id.btn_nw_back);
        TextView addLabel = findViewById(R.id.txt_add_nw);
        TextView networksLabel = findViewById(R.id.txt_my_nw);
        ImageView addIcon = findViewById(R.id.img_add_nw);
        ImageView networksIcon = findViewById(R.id.img_my_nw);

        secondTabCard = addCard;
        firstTabCard = networksCard;
        thirdTabCard = closeCard;
        secondTabLabel = addLabel;
        firstTabLabel = networksLabel;
        secondTabIcon = addIcon;
        firstTabIcon = networksIcon;

        addNetworkView = findViewById(R.id.vw_add_nw);
        secondPanel = findViewById(R.id.vw_my_nw);

        addCard.setOnClickListener(new WiFiActionListener(this, 0));
        networksCard.setOnClickListener(new ClickHandler(6, this));
        closeCard.setOnClickListener(new WiFiActionListener(this, 1));
        findViewById(R.id.btn_load_cont).setOnClickListener(new ActionClickListener(7, this));

        // The screen opens on the agent's networks.
        networksCard.performClick();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from a network's categories or a deletion report: the list may have changed.
        if (secondPanel.getVisibility() == View.VISIBLE) {
            secondPanel.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the contact picked for the network's phone number.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && addNetworkView.ssidEdit != null) {
            try (Cursor c = getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
                if (c != null && c.moveToNext()) {
                    String number = c.getString(0).replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                    if (number.startsWith("00967") || number.startsWith("967") || number.startsWith("+967")) {
                        number = number.substring(number.length() - AppState.getMobileNumberLength());
                    }
                    addNetworkView.ssidEdit.setText(number);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
