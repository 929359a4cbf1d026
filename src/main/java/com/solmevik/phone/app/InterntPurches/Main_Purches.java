/*
 * Shows game purchase categories and opens the payment screen for a tapped game. onCreate starts a
 * GamesLoadThread with this activity and registers the static GameAdapter listener.
 * loadCategoryGames reads one category's rows from the local database into TransactionItems. A tap
 * arrives as a category index and a game index into games; that game's fields are copied into
 * intent extras for APP_Activity. onDestroy removes the listener only if it is still the one this
 * instance set.
 */
package com.solmevik.phone.app.InterntPurches;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mobile_payment.APP_Activity;

import java.util.ArrayList;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;

import app.adapters.GameCategory;
import games.GamesLoadThread;
import app.adapters.OperatorAdapter;
import games.QueryFailedTask;
import games.TransactionItem;

public class Main_Purches extends BaseActivity {

    public NcDatabaseHelper databaseHelper;
    public RecyclerView gamesRecycler;
    public OperatorAdapter categoryAdapter;
    public ArrayList<GameCategory> games;
    public Main_Purches context;
    private GameAdapter.OnGameClickListener gameListener;

    // Reads the games of one category; the query template marks the category with "****".
    public static ArrayList<TransactionItem> loadCategoryGames(Main_Purches purches, String category) {
        ArrayList<TransactionItem> list = new ArrayList<>();
        // String.replace swaps every "****" in the template, so a template with the marker twice
        // gets the category twice; the category text is inserted as is.
        String query = purches.context.getResources().getString(R.string.sql_game).replace("****", category);
        // runQuery may return null; that case is reported on the main thread below and yields an
        // empty list.
        Cursor cursor = purches.databaseHelper.runQuery(query);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Columns are looked up by name for each row; an absent column gives index
                        // -1, getString then throws, and the catch logs it and returns the rows
                        // read so far.
                        list.add(new TransactionItem(cursor.getString(cursor.getColumnIndex("TransactionName")),
                                cursor.getString(cursor.getColumnIndex("IconImageURL")),
                                cursor.getString(cursor.getColumnIndex("TransactionOID")),
                                cursor.getString(cursor.getColumnIndex("BannerImageURL")),
                                cursor.getString(cursor.getColumnIndex("MobileNumberField")),
                                cursor.getString(cursor.getColumnIndex("MobileTypeField")),
                                cursor.getString(cursor.getColumnIndex("EmailField")),
                                cursor.getString(cursor.getColumnIndex("PlayerIDField")),
                                cursor.getString(cursor.getColumnIndex("PlayerNameField")),
                                cursor.getString(cursor.getColumnIndex("ZoneIDField")),
                                cursor.getString(cursor.getColumnIndex("TransactionAmountType"))));
                    }
                }
            } else {
                // Posting to the main looper lets QueryFailedTask work with the UI even when this
                // method runs on a worker thread.
                new Handler(Looper.getMainLooper()).post(new QueryFailedTask(purches));
            }
        } catch (Exception ex) {
            Log.v("Exp", ex.getMessage());
        } finally {
            // Closing in finally releases the cursor after success and after an exception alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_purches);
        context = this;

        gamesRecycler = findViewById(R.id.games_Parent_recycler);
        // games starts empty; the tap listener indexes it by category, so an entry must exist at
        // that index before a card is tapped.
        games = new ArrayList<>();
        databaseHelper = AppState.databaseHelper;

        try {
            games.clear();
            gamesRecycler.removeAllViews();
            gamesRecycler.startLayoutAnimation();
            // The load runs on its own thread; this try guards only starting it, not failures
            // inside the thread.
            new GamesLoadThread(this).start();
        } catch (Exception ex) {
            Log.v("ex", ex.getMessage());
        }

        // Stored both in the static field and in gameListener so onDestroy can tell whether the
        // static slot still holds this instance's listener. Example: category 1 and gameIndex 3
        // read games.get(1).transactions.get(3).
        GameAdapter.listener = gameListener = (category, gameIndex) -> {

            Intent intent = new Intent(context, APP_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("TrnscId", games.get(category).transactions.get(gameIndex).oid);
            intent.putExtra("GName", games.get(category).transactions.get(gameIndex).name);
            intent.putExtra("GBanner", games.get(category).transactions.get(gameIndex).bannerUrl);
            intent.putExtra("MobileNum", games.get(category).transactions.get(gameIndex).mobileNumber);
            intent.putExtra("MobileType", games.get(category).transactions.get(gameIndex).mobileType);
            intent.putExtra("Email", games.get(category).transactions.get(gameIndex).email);
            intent.putExtra("PlayerID", games.get(category).transactions.get(gameIndex).playerId);
            intent.putExtra("PlayerName", games.get(category).transactions.get(gameIndex).playerName);
            intent.putExtra("Zone", games.get(category).transactions.get(gameIndex).zoneId);
            intent.putExtra("PayType", games.get(category).transactions.get(gameIndex).amountType);
            context.startActivity(intent);

        };

        ImageButton backButton = toolbar.findViewById(R.id.btn_back);
        backButton.setOnClickListener(v -> finish());

    }

    @Override
    public void onDestroy() {
        // Another instance may have replaced the listener in the meantime; clearing it only when
        // it is ours keeps that newer screen's taps working.
        if (GameAdapter.listener == gameListener) {
            GameAdapter.listener = null;
        }
        super.onDestroy();
    }

}
