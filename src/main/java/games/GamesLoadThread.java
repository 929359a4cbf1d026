package games;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.solmevik.phone.app.InterntPurches.Main_Purches;

import java.util.ArrayList;

import app.adapters.GameCategory;
import app.adapters.OperatorAdapter;

/**
 * Builds the categories of Main_Purches off the main thread: one per operator (ids 11 to 99 except
 * 13, as on the other-services screen) that has at least one game, then shows them on the main
 * thread.
 */
public final class GamesLoadThread extends Thread {
    public final Main_Purches purches;

    public GamesLoadThread(Main_Purches purches) {
        this.purches = purches;
    }

    @Override
    @SuppressLint("Range")
    public final void run() {
        try {
            Cursor cursor = purches.databaseHelper.runQuery("SELECT * FROM Operators");
            if (cursor == null) {
                new Handler(Looper.getMainLooper()).post(new QueryFailedTask(purches));
                return;
            }
            while (cursor.moveToNext()) {
                String oid = cursor.getString(cursor.getColumnIndex("oid"));
                int operatorId = Integer.parseInt(oid);
                if (operatorId > 10 && operatorId != 13 && operatorId < 100) {
                    ArrayList<TransactionItem> games = Main_Purches.loadCategoryGames(purches, oid);
                    if (!games.isEmpty()) {
                        purches.games.add(new GameCategory(cursor.getString(cursor.getColumnIndex("OpName")), games));
                    }
                }
            }
            cursor.close();
            purches.gamesRecycler.post(new Runnable() {
                @Override
                public final void run() {
                    purches.categoryAdapter = new OperatorAdapter(purches.games, purches.context);
                    purches.gamesRecycler.setLayoutManager(new LinearLayoutManager(purches.context));
                    purches.gamesRecycler.setAdapter(purches.categoryAdapter);
                }
            });
        } catch (Exception ex) {
            Log.v("ex", String.valueOf(ex.getMessage()));
        }
    }
}
