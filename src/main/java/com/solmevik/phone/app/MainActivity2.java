/*
 * Wires the cards on the main screen to the app's services, either by launching an activity or by
 * opening a bottom-sheet CardDialog whose buttons hand off to listeners from app.handlers.
 * onCreate runs the MainActivity setup first, then looks up each card by id and attaches its click
 * listener. Activity launches go through the shared context taken from AppState rather than
 * through this activity. Some launches first write a static field on the target activity, so that
 * field must be set before the intent is started. Both dialogs are stored in the public dialog
 * field, replacing any earlier one.
 */
package com.solmevik.phone.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import app.handlers.AddUserButtonListener;
import app.handlers.AppState;
import app.handlers.FinancialClickListener;
import app.handlers.MuttarebMoneyClickListener;
import app.handlers.OrdersQueryClickListener;
import app.handlers.RemittanceReceiveClickListener;
import app.handlers.RemittanceSendButtonListener;
import app.handlers.TransferClickListener;
import app.handlers.UsersButtonListener;
import app.handlers.WiFiClickListener;

import com.solmevik.phone.app.InterntPurches.Main_Purches;
import com.solmevik.phone.app.OtherServices.MainOtherSer;
import com.solmevik.phone.app.sim_store.Sim_StoreActivity;
import com.solmevik.phone.app.wifi_service.Wifi_PaymentActivity;
import com.solmevik.phone.app.wifi_service.YemenWiFiActivity;

import dialogs.CardDialog;

public class MainActivity2 extends MainActivity {

  /**
   * Each card is looked up in onCreate, after super.onCreate, so these fields are null until then.
   */
  public CardView wifiPayCard, otherServicesCard, gamesCard, yemenWifiCard, exchangeCard, operationCard, simCard, managementCard;
  public Context c, context;
  public CardDialog dialog;
  public static final int defaultCode = 0;

  /**
   * Static, but every dialog listener and the stored dialog belong to the activity passed in.
   */
  public static void showManagementDialog(MainActivity2 activity) {
    // A missing setting counts as "0", which hides the orders and financial buttons.
    String AdminServicesEnabled = AppState.settings.getServiceMinimumParam("AdminServicesEnabled", "0");
    activity.dialog = new CardDialog(activity, R.layout.manage_sys_mutrb_bootom_dialog, R.style.Theme_dialog);
    CardView transfer_mony_but = (CardView) activity.dialog.findViewById(R.id.btn_transfer);
    CardView mng_wifi_but = (CardView) activity.dialog.findViewById(R.id.btn_mng_wifi);
    CardView users_but = (CardView) activity.dialog.findViewById(R.id.btn_users);
    CardView user_but = (CardView) activity.dialog.findViewById(R.id.btn_user);
    CardView orders_but = (CardView) activity.dialog.findViewById(R.id.btn_mng_orders);
    CardView finan_but = (CardView) activity.dialog.findViewById(R.id.btn_finan_oper);

    // The orders and financial buttons appear only when the setting is "1" and the stored USERTYPE
    // is "0". For example, setting "1" with USERTYPE "2" hides both.
    if (AdminServicesEnabled.equals("1") && App.keyValueStore.get("USERTYPE").equals("0"))
      orders_but.setVisibility(View.VISIBLE);
    else orders_but.setVisibility(View.GONE);
    // The listener is attached even when the button is hidden; a GONE view cannot be clicked, so
    // it only fires when visible.
    orders_but.setOnClickListener(new OrdersQueryClickListener(activity));
    if (AdminServicesEnabled.equals("1") && App.keyValueStore.get("USERTYPE").equals("0"))
      finan_but.setVisibility(View.VISIBLE);
    else finan_but.setVisibility(View.GONE);
    finan_but.setOnClickListener(new FinancialClickListener(activity));

    // These four buttons have no visibility check and keep whatever visibility the layout gives
    // them.
    mng_wifi_but.setOnClickListener(new WiFiClickListener(activity));
    transfer_mony_but.setOnClickListener(new TransferClickListener(activity));
    users_but.setOnClickListener(new UsersButtonListener(activity));
    user_but.setOnClickListener(new AddUserButtonListener(activity));
    activity.dialog.show();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both fields hold the same AppState context, and every launch below uses it instead of this
    // activity.
    c = context = AppState.context;
    yemenWifiCard = (CardView) findViewById(R.id.btn_Yemenwifi);
    otherServicesCard = (CardView) findViewById(R.id.btn_other_ser);
    wifiPayCard = (CardView) findViewById(R.id.btn_wifi_pay);
    gamesCard = (CardView) findViewById(R.id.games_card);
    exchangeCard = (CardView) findViewById(R.id.exchange_cards);
    managementCard = (CardView) findViewById(R.id.btn_mangment);
    operationCard = (CardView) findViewById(R.id.btn_oper);

    yemenWifiCard.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // The title reaches the target through a static field rather than an intent extra, so it
        // is written just before the start.
        YemenWiFiActivity.title = c.getResources().getString(R.string.yemenwifi_title);
        Intent si = new Intent(c, YemenWiFiActivity.class);
        // The intent is started from c rather than from this activity, and this flag lets that
        // start work when c is not an Activity.
        si.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(si);
      }
    });
    simCard = (CardView) findViewById(R.id.sim_cards);
    wifiPayCard.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        Wifi_PaymentActivity.pageTitle = c.getResources().getString(R.string.txt_wifi_payment);
        Intent si = new Intent(c, Wifi_PaymentActivity.class);
        si.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(si);
      }
    });
    managementCard.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        MainActivity2.showManagementDialog(MainActivity2.this);
      }
    });
    operationCard.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        String operDetailsLabel = c.getResources().getString(R.string.menu_operation);
        Intent si = new Intent(c, OperationActivity.class);
        // The query mode is passed through a static field on OperationActivity before the start,
        // as with the titles above.
        OperationActivity.searchText = "TRQuery";
        si.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(si);
      }
    });

    managementCard.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        MainActivity2.showManagementDialog(MainActivity2.this);
      }
    });

    otherServicesCard.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        Intent si = new Intent(c, MainOtherSer.class);
        si.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(si);

      }
    });
    gamesCard.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        Intent si = new Intent(c, Main_Purches.class);
        si.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(si);

      }
    });

    exchangeCard.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // Each tap builds a new remittance dialog and stores it in the dialog field, replacing the
        // previous one.
        dialog = new CardDialog(MainActivity2.this, R.layout.remmittance_bottom_mutrb_dialog, R.style.Theme_dialog);
        CardView remmi_out_but = (CardView) dialog.findViewById(R.id.btn_out_remitt);
        CardView remmi_in_but = (CardView) dialog.findViewById(R.id.btn_in_remitt);
        CardView mutrb_but = (CardView) dialog.findViewById(R.id.btn_finance_mony);
        // The three dialog buttons map to sending, finance money and receiving, each given this
        // activity.
        remmi_out_but.setOnClickListener(new RemittanceSendButtonListener(MainActivity2.this));
        mutrb_but.setOnClickListener(new MuttarebMoneyClickListener(MainActivity2.this));
        remmi_in_but.setOnClickListener(new RemittanceReceiveClickListener(MainActivity2.this));
        dialog.show();

      }
    });

    simCard.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        Intent si = new Intent(c, Sim_StoreActivity.class);
        si.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(si);

      }
    });
  }
}
