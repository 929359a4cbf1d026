/*
 * Toggles a network's favourite mark in the local database when its favourite button is clicked.
 * The trimmed item number is looked up in FavorateNwTable. If no row exists, one is inserted and
 * the button is tinted red; if a row exists, it is deleted and the button is tinted gray. Each
 * path also sets the adapter-wide static favoriteState to match and stores the writable database
 * on the helper's writableDb field.
 */
package app.wifi.listeners;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.view.View;

import app.handlers.NcDatabaseHelper;
import com.solmevik.phone.app.R;
import androidx.core.content.ContextCompat;

public final class FavoriteClickListener implements View.OnClickListener {

    public final NetworkAdapter adapter;
    public final ChannelItem item;
    public final NetworkAdapter.ViewHolder holder;

    public FavoriteClickListener(NetworkAdapter adapter, ChannelItem item, NetworkAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        NcDatabaseHelper dbHelper = adapter.dbHelper;
        // The branch follows whether this network's number is already stored in FavorateNwTable.
        String storedId = item.number.trim();
        // Matching rows are counted rather than read. Any count above zero, including duplicates,
        // takes the delete path, and that DELETE removes every row with the id.
        if (DatabaseUtils.queryNumEntries(dbHelper.getWritableDatabase(), "FavorateNwTable", "FavNwID = ?", new String[]{storedId}) == 0) {
            NetworkAdapter.favoriteState = true;
            String id = item.number.trim();
            dbHelper.writableDb = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("FavNwID", id);
            dbHelper.writableDb.insert("FavorateNwTable", null, values);
            holder.favButton.setColorFilter(ContextCompat.getColor(adapter.context, R.color.Red));
        } else {
            NetworkAdapter.favoriteState = false;
            String id = item.number.trim();
            dbHelper.writableDb = dbHelper.getWritableDatabase();
            dbHelper.writableDb.execSQL("DELETE FROM FavorateNwTable  WHERE FavNwID   = ?", new Object[]{id});
            holder.favButton.setColorFilter(ContextCompat.getColor(adapter.context, R.color.gray1_yem));
        }
    }
}
