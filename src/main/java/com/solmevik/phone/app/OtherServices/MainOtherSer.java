/*
 * Shows a menu of extra payment services as cards, each opening its own screen, and starts a
 * background load of game categories whose clicks open a purchase screen. Several cards are shown
 * only when the local store reports a given transaction code, and the account card only when the
 * MiniLedgerEnabled parameter is "1". Values for the next screen are handed over in two ways:
 * static fields on the target class, set just before startActivity, and intent extras built from
 * the clicked game item. loadGames turns the rows of a SQL query into TransactionItem objects and
 * reports a missing cursor on the main thread.
 */
package com.solmevik.phone.app.OtherServices;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.AccountsService.DashBoardActivity;
import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.ChannelSer.GetChannelsActivity;
import com.solmevik.phone.app.InterntPurches.GameAdapter;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.SrvPaymentActivity;
import com.solmevik.phone.app.additional_service.Buy_Sale_CurrencyActivity;
import com.solmevik.phone.app.additional_service.ExchangePriceActivity;
import com.solmevik.phone.app.additional_service.PurchasesPayActivity;
import com.solmevik.phone.app.mobile_payment.APP_Activity;

import java.util.ArrayList;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;

import app.handlers2.DbErrorToast;
import app.handlers2.OperatorLoaderThread;

import app.adapters.GameCategory;
import app.adapters.OperatorAdapter;
import games.TransactionItem;

public class MainOtherSer extends BaseActivity {
    /**
     * Points back to this instance once onCreate runs, so activity.activity is also this; the
     * anonymous listeners use it as the Context for their intents.
     */
    public MainOtherSer activity;
    public RecyclerView parentRecycler;
    public OperatorAdapter adapter;
    /**
     * Game categories read by onGameClick through position and subposition, so its order must
     * match the order the game adapter shows.
     */
    public ArrayList<GameCategory> items;
    /**
     * Same object as AppState.prefs, assigned in onCreate; loadGames queries through it, so
     * onCreate must run before loadGames is called with this screen.
     */
    public NcDatabaseHelper database;

    public CardView energyCard,waterCard,accountCard,buyCurrencyCard,sellCurrencyCard,exchangeCard,tradeCard,channelCard;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elec_water_design_bootom_dialog);
        activity = this;
        parentRecycler = findViewById(R.id.otherSer_Parent_recycler);
        items =new ArrayList<GameCategory>();
        database = AppState.prefs;

        energyCard = findViewById(R.id.energy_card);
        waterCard = findViewById(R.id.water_cards);
        accountCard = findViewById(R.id.acc_card);
        buyCurrencyCard = findViewById(R.id.buy_cur_card);
        sellCurrencyCard = findViewById(R.id.sell_cur_cards);
        exchangeCard = findViewById(R.id.excheng_card);
        tradeCard = findViewById(R.id.trad_cards);
        channelCard = findViewById(R.id.channel_cards);

        // Visibility is decided once, at creation: the card is GONE unless transactionExists
        // reports code "83". The sell, trade and channel cards follow the same pattern with their
        // own codes.
        buyCurrencyCard.setVisibility((AppState.prefs.transactionExists("83")) ? View.VISIBLE : View.GONE);
        buyCurrencyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static fields are assigned before startActivity so they already hold these
                // values when the new screen is created; the sell card writes the same two fields
                // with its own values, so the last card tapped decides them.
                Buy_Sale_CurrencyActivity.screenTitle="بيع العملات";
                Buy_Sale_CurrencyActivity.exchangeId = "2";
                Intent intToMain = new Intent(activity.activity, Buy_Sale_CurrencyActivity.class);
                intToMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intToMain);
                // Called right after startActivity so the slide animation applies to this
                // transition; the trade, channel, account and utility cards skip it and keep the
                // default animation.
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        sellCurrencyCard.setVisibility((AppState.prefs.transactionExists("84")) ? View.VISIBLE : View.GONE);
        sellCurrencyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Buy_Sale_CurrencyActivity.screenTitle="شراء العملات";
                Buy_Sale_CurrencyActivity.exchangeId = "1";
                Intent intToMain = new Intent(activity.activity, Buy_Sale_CurrencyActivity.class);
                intToMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intToMain);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        // The exchange card has no visibility check here, nor do the water and energy cards, so
        // they keep whatever visibility the layout gives them.
        exchangeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intToMain = new Intent(activity.activity, ExchangePriceActivity.class);
                intToMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intToMain);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        tradeCard.setVisibility((AppState.prefs.transactionExists("82")) ? View.VISIBLE : View.GONE);
        tradeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intToMain = new Intent(activity.activity, PurchasesPayActivity.class);
                intToMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intToMain);
            }
        });



        channelCard.setVisibility((AppState.prefs.transactionExists("130")) ? View.VISIBLE : View.GONE);
        channelCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetChannelsActivity.title = "اشتراكات القنوات التلفزيونية";
                Intent intToMain = new Intent(activity.activity, GetChannelsActivity.class);
                intToMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intToMain);
            }
        });

        // "0" is the default when the parameter is absent, which keeps the account card hidden;
        // only the exact string "1" shows it.
        String MiniLedger = AppState.prefs.getServiceMinimumParam("MiniLedgerEnabled", "0");
        accountCard.setVisibility(((!MiniLedger.isEmpty() && MiniLedger.equals("1")) ? View.VISIBLE : View.GONE));
        accountCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intToMain = new Intent(activity.activity, DashBoardActivity.class);
                intToMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intToMain);
            }
        });

        waterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both utility cards open the same SrvPaymentActivity and differ only in the
                // static serviceName and serviceType they assign: "5" here and "6" for energy.
                SrvPaymentActivity.serviceName = getString(R.string.lyt_water_label);
                SrvPaymentActivity.serviceType = "5";

                Intent intToMain = new Intent(activity.activity, SrvPaymentActivity.class);
                intToMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intToMain);
            }
        });

        energyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SrvPaymentActivity.serviceName = getString(R.string.lyt_power_label);
                SrvPaymentActivity.serviceType = "6";

                Intent intToMain = new Intent(activity.activity, SrvPaymentActivity.class);
                intToMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intToMain);
            }
        });



        try {
            // Empties items and the recycler's views, replays the layout animation, then starts
            // OperatorLoaderThread with this activity; start() returns at once, so onCreate goes
            // on while the thread runs.
            items.clear();
            parentRecycler.removeAllViews();
            parentRecycler.startLayoutAnimation();
            OperatorLoaderThread loader = new OperatorLoaderThread(this);
            loader.start();
        }catch (Exception exp){
            Log.v("ex",exp.getMessage());
        }

        // GameAdapter.listener is static, so the last MainOtherSer created receives all game
        // clicks. position indexes items and subposition indexes that category's items, and both
        // must be in range or get throws.
        GameAdapter.listener = new GameAdapter.OnGameClickListener() {
            @Override
            public void onGameClick(int position, int subposition) {
                Intent intToMain = new Intent(activity.activity, APP_Activity.class);
                intToMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Every extra comes from the same TransactionItem, fetched again for each line;
                // for example TrnscId carries its oid and PayType its amountType.
                intToMain.putExtra("TrnscId", items.get(position).transactions.get(subposition).oid);
                intToMain.putExtra("GName", items.get(position).transactions.get(subposition).name);
                intToMain.putExtra("GBanner", items.get(position).transactions.get(subposition).bannerUrl);
                intToMain.putExtra("MobileNum", items.get(position).transactions.get(subposition).mobileNumber);
                intToMain.putExtra("MobileType", items.get(position).transactions.get(subposition).mobileType);
                intToMain.putExtra("Email", items.get(position).transactions.get(subposition).email);
                intToMain.putExtra("PlayerID", items.get(position).transactions.get(subposition).playerId);
                intToMain.putExtra("PlayerName", items.get(position).transactions.get(subposition).playerName);
                intToMain.putExtra("Zone", items.get(position).transactions.get(subposition).zoneId);
                intToMain.putExtra("PayType", items.get(position).transactions.get(subposition).amountType);
                activity.startActivity(intToMain);
            }
        };

        // toolbar is inherited from BaseActivity; the back button only finishes this screen.
        ImageButton back = toolbar.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a query by replacing the "****" marker in the sql_game string resource with sqlWhere,
     * runs it and maps each row to a TransactionItem. sqlWhere is inserted as raw text, so it must
     * be valid SQL for that spot in the query. An empty list comes back when the cursor is null or
     * has no rows.
     */
    public static ArrayList loadGames(MainOtherSer activity, String sqlWhere) {
        TransactionItem item = null;

        ArrayList al = new ArrayList<TransactionItem>();
        // activity.activity is the same object as activity, so the resource is read from the
        // screen passed in.
        String sql = activity.activity.getResources().getString(R.string.sql_game).replace("****", sqlWhere);
        Cursor c = activity.database.runQuery(sql);
        try {

            if (c != null) {
                if (c.getCount() > 0) {
                    while (c.moveToNext()) {
                        // Columns are looked up by name on every row; getColumnIndex gives -1 for
                        // a missing column, so each listed column must be in the query's result.
                        item = new TransactionItem(c.getString(c.getColumnIndex("TransactionName")), c.getString(c.getColumnIndex("IconImageURL")), c.getString(c.getColumnIndex("TransactionOID")), c.getString(c.getColumnIndex("BannerImageURL")),
                                c.getString(c.getColumnIndex("MobileNumberField")), c.getString(c.getColumnIndex("MobileTypeField")), c.getString(c.getColumnIndex("EmailField")), c.getString(c.getColumnIndex("PlayerIDField")),
                                c.getString(c.getColumnIndex("PlayerNameField")), c.getString(c.getColumnIndex("ZoneIDField")), c.getString(c.getColumnIndex("TransactionAmountType")));
                        al.add(item);
                    }
                }
                // Reached after both the no-rows and the rows cases, so a non-null cursor is
                // closed once reading ends normally.
                c.close();
            } else {
                // no cursor: report on the main thread
                new Handler(Looper.getMainLooper()).post(new DbErrorToast(activity));
            }

        }catch (Exception ex){
            // An exception while reading is logged, and the items collected up to that point are
            // still returned.
            Log.v("Exp",ex.getMessage());
        }
        return al;
    }

}
