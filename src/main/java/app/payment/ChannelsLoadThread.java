/*
 * Loads one category's channels off the UI thread. It runs the activity's settings query for
 * categoryId and appends one ChannelItem per row to activity.items. It then posts a task to the
 * recycler's thread that builds a CardAdapter over those items in a two-column grid. A query with
 * no rows posts a db_misseddb toast to the main looper instead, and a null cursor does nothing.
 */
package app.payment;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import app.wifi.listeners.CardAdapter;
import app.wifi.listeners.ChannelItem;

import com.solmevik.phone.app.ChannelSer.ChannelsCategoryActivity;
import com.solmevik.phone.app.R;

import androidx.appcompat.app.AppCompatActivity;

public final class ChannelsLoadThread extends Thread {

    public final String categoryId;
    public final ChannelsCategoryActivity activity;

    public ChannelsLoadThread(ChannelsCategoryActivity activity, String categoryId) {
        super();
        this.activity = activity;
        this.categoryId = categoryId;
    }

    @Override
    @SuppressLint("Range")
    public final void run() {
        ChannelsCategoryActivity act = this.activity;

        // The cursor is read entirely on this background thread; no view is touched until the
        // posted runnables run.
        Cursor cursor = act.settings.runQuery(this.categoryId);
        if(cursor != null) {
            // A zero count is handled separately from a null cursor, so an empty category still
            // gives the user a toast.
            int count = cursor.getCount();
            if(count > 0) {
                while(cursor.moveToNext()) {
                    String desc = cursor.getString(cursor.getColumnIndex("CatDesc"));
                    String name = cursor.getString(cursor.getColumnIndex("CatName"));
                    String id = cursor.getString(cursor.getColumnIndex("CatID"));
                    String price = cursor.getString(cursor.getColumnIndex("CatPrice"));
                    // The price column becomes the display text; for example, "500" yields "500
                    // ريال ", and a null price gives "null  ريال " through String.valueOf.
                    StringBuilder status = new StringBuilder(String.valueOf(price)).append("  ريال ");
                    // The remaining constructor arguments are fixed literals, so items differ only
                    // in description, name, id and price text.
                    ChannelItem item = new ChannelItem(0, desc, name, id, "", status.toString(), "", "1", true);
                    act.items.add(item);
                }

                // The adapter and layout manager are set inside a runnable posted to the recycler
                // view, because views may only be changed on the thread that owns them.
                Runnable runnable = new Runnable() {
                    @Override
                    public final void run() {
                        ChannelsLoadThread thread = ChannelsLoadThread.this;
                        ChannelsCategoryActivity target = thread.activity;
                        target.adapter = new CardAdapter(target.self, target.items);
                        ChannelsCategoryActivity target1 = thread.activity;
                        target1.chanelRecycler.setLayoutManager(new GridLayoutManager(target1.self, 2));
                        target1.chanelRecycler.setAdapter(target1.adapter);
                    }
                };
                // The adapter is created only after the loop ends, so it starts with every row
                // already in items.
                act.chanelRecycler.post(runnable);
            }
            else {
                // This thread has no looper of its own, so the toast is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AppCompatActivity context = ChannelsLoadThread.this.activity.self;
                        String text = context.getResources().getString(R.string.db_misseddb);
                        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                    }
                });
            }
            // The cursor is closed in both the rows and no-rows branches; neither posted runnable
            // reads it.
            cursor.close();
        }
    }
}
