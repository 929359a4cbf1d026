/*
 * Builds the home menu on top of MainActivity by finding service cards and attaching click
 * handlers. Most handlers set a static title or search field on the target class, then start that
 * activity from the application context with FLAG_ACTIVITY_NEW_TASK. The management card is shown
 * only for a given service parameter and user type, and the channels card only when transaction
 * "130" exists. The exchange card opens a bottom dialog whose two cards forward to remittance send
 * and receive listeners.
 */
package com.solmevik.phone.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.solmevik.phone.app.AccountsService.DashBoardActivity;
import com.solmevik.phone.app.ChannelSer.GetChannelsActivity;
import com.solmevik.phone.app.InterntPurches.Main_Purches;
import com.solmevik.phone.app.MangmentOper.FinancialOper;
import com.solmevik.phone.app.OtherServices.MainOtherSer;
import com.solmevik.phone.app.sim_Service.OSR_Muttareb_MoneyActivity;
import com.solmevik.phone.app.sim_store.Sim_StoreActivity;
import com.solmevik.phone.app.wifi_service.WiFiActivity;
import com.solmevik.phone.app.wifi_service.Wifi_PaymentActivity;
import com.solmevik.phone.app.wifi_service.YemenWiFiActivity;

import dialogs.CardDialog;

import app.handlers.AppState;
import app.handlers.RemittanceReceiveClickListener2;
import app.handlers.RemittanceSendClickListener;

/**
 * Main Menu Activity Class - Home screen.
 * 
 * 
 */
public class MainActivity1 extends MainActivity {

	public CardDialog remittanceDialog;
	public static final int defaultDialogTheme = 0;
	public Context context;

	public CardView othersServicesCard,gamesCard,exchangeCard;
	public CardView mngWifiCard;
	public CardView  operCard,moneyCard,accountsCard,mangmentCard,wifiPayCard,channelsCard,yemenWifiCard;
	public CardView simCard;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This class sets no layout itself, so every findViewById below depends on the view
		// hierarchy already in place after super.onCreate.
		super.onCreate(savedInstanceState);

		// Activities started from a non-activity context need FLAG_ACTIVITY_NEW_TASK, which is why
		// every Intent built from this context adds it.
		context = AppState.appContext;
		yemenWifiCard = ( CardView) findViewById(R.id.btn_Yemenwifi);

		othersServicesCard = (CardView) findViewById(R.id.others_services_card);
		gamesCard = (CardView)findViewById(R.id.games_card);
		exchangeCard = (CardView)findViewById(R.id.exchange_cards);
		simCard = (CardView)findViewById(R.id.sim_cards);

		mangmentCard = (CardView) findViewById(R.id.btn_Mangment);
		accountsCard = (CardView) findViewById(R.id.btn_Accounts);



		// Defaults to "0" when the parameter is absent, which keeps the management card hidden.
		String adminServices =  AppState.prefs.getServiceMinimumParam("AdminServicesEnabled", "0");
		accountsCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(context,
						DashBoardActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

			}
		});

		///button mang visibile
		String usertype = App.keyValueStore.get("USERTYPE");
		// Visible only when adminServices is "1" and USERTYPE is "0"; any other pair, such as "1"
		// with "2", hides the card.
		mangmentCard.setVisibility((adminServices.equals("1"))&& (usertype.equals("0"))?View.VISIBLE:View.GONE);

		mangmentCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// FinancialOper reads this static title, so it must be set before the activity
				// starts.
				FinancialOper.title = "" + context.getResources().getString(R.string.txt_mng);
				Intent i = new Intent(context,
						FinancialOper.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

			}
		});
		yemenWifiCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				YemenWiFiActivity.title = "" + context.getResources().getString(R.string.yemenwifi_title);
				Intent i = new Intent(context,
						YemenWiFiActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

			}
		});

		othersServicesCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(context,
						MainOtherSer.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

			}
		});
		gamesCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(context,
						Main_Purches.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		});
		exchangeCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new dialog is built on each click and uses the activity rather than the
				// application context, as a window needs an activity to attach to.
				remittanceDialog  =new CardDialog (MainActivity1.this,R.layout.remmittance_bottom_dialog, R.style.Theme_dialog);
				CardView remSend = remittanceDialog.findViewById(R.id.remmittanceSendID);
				CardView remReceive=  remittanceDialog.findViewById(R.id.remmittanceRecieveID);
				remSend.setOnClickListener(new RemittanceSendClickListener (MainActivity1.this));
				remReceive.setOnClickListener(new RemittanceReceiveClickListener2 (MainActivity1.this));
				remittanceDialog.show();

			}
		});
		simCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(context,
						Sim_StoreActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

			}
		});



		operCard = (CardView)  findViewById(R.id.btn_oper);
		moneyCard = (CardView) findViewById(R.id.btn_money);
		mngWifiCard = (CardView) findViewById(R.id.btn_mngwifi);
		wifiPayCard = (CardView) findViewById(R.id.btn_wifi_pay);
		channelsCard= (CardView) findViewById(R.id.btn_Channels);

		// The existence check becomes "1" or "0" and is compared at once, so the card is visible
		// exactly when transaction "130" exists.
		String enabledChannles= AppState.prefs.transactionExists("130")?"1":"0";
		channelsCard.setVisibility(enabledChannles.equals("1")?View.VISIBLE:View.GONE);
		channelsCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				GetChannelsActivity.title = ""+ "اشتراكات القنوات التلفزيونية";
				Intent i = new Intent(context,
						GetChannelsActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		});




		wifiPayCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Wifi_PaymentActivity.pageTitle= context.getResources().getString(R.string.txt_wifi_payment);
				Intent i = new Intent(context,
						Wifi_PaymentActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		});


		mngWifiCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					WiFiActivity.title = ""+ context.getResources().getString(R.string.txt_wifi);
				Intent i = new Intent(context,
						WiFiActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		});






		operCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				String text = context.getResources().getString(R.string.menu_operation);

				// OperationActivity reads the static searchText, so it is set to "TRQuery" before
				// the activity starts.
				OperationActivity.searchText = "TRQuery";

				Intent i = new Intent(context,
						OperationActivity.class);

				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				
			}
		});



		moneyCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				// The target activity reads titleText as a static field, so it is set before the
				// Intent is sent.
				OSR_Muttareb_MoneyActivity.titleText = "" + "ارسال إشعار الحوالة";
				Intent i = new Intent(context,
						OSR_Muttareb_MoneyActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

			}
		});

		
		
	}

}
