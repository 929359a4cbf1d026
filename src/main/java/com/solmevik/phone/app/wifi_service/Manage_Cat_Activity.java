package com.solmevik.phone.app.wifi_service;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solmevik.phone.app.R;

import androidx.appcompat.app.AppCompatActivity;
import app.handlers.ActionClickListener;
import app.handlers.ClickHandler;
import app.payment.ClickDispatcher;

/**
 * The card categories of one network (extras "NWId" and "NWName"): the category list
 * (Get_Cat_Activity, with stock upload, edit and delete per category), a tab that opens
 * Add_Cat_Activity and a tab that closes the screen.
 */
public class Manage_Cat_Activity extends AppCompatActivity {
    /**
     * Set by the opener before the start.
     */
    public static String title;

    public Context context;
    public String networkId, categoryName;
    /**
     * The tabs: headerCard is the list tab, addCard the add tab and editCard the close tab.
     */
    public CardView headerCard, addCard, editCard;
    public TextView headerText, addText;
    public ImageView headerIcon, addIcon;
    public Get_Cat_Activity refreshView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_cat);
        context = this;
        Bundle extras = getIntent().getExtras();
        networkId = extras.getString("NWId");
        categoryName = extras.getString("NWName");
        ((TextView) findViewById(R.id.title_text)).setText(title);
        ImageButton home = findViewById(R.id.action_bar_home);

        headerCard = findViewById(R.id.btn_cats_list);
        headerText = findViewById(R.id.txt_cats_list);
        headerIcon = findViewById(R.id.img_cats_list);
        addCard = findViewById(R.id.btn_add_cat_tab);
        addText = findViewById(R.id.txt_add_cat_tab);
        addIcon = findViewById(R.id.img_add_cat_tab);
        editCard = findViewById(R.id.btn_cats_back);

        headerCard.setOnClickListener(new ClickDispatcher(8, this));
        addCard.setOnClickListener(new ActionClickListener(6, this));
        editCard.setOnClickListener(new ClickHandler(5, this));
        home.setOnClickListener(new ClickHandler(5, this));

        // The list reads the network from its static fields.
        Get_Cat_Activity.networkId = networkId;
        Get_Cat_Activity.title = categoryName;
        refreshView = findViewById(R.id.vw_cats);
        refreshView.initViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from adding, editing or stocking a category: the list is loaded again.
        refreshView.refresh();
    }
}
