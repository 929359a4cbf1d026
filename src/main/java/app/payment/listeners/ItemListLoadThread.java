/*
 * As a Thread, builds SQL from the sql_get_list_code resource with APP_Activity.transactionId in
 * place of "****", runs it through the activity's session and appends one OfferItem per row to
 * activity.items. When at least one row was read, a new OffersAdapter over that list is installed
 * in a two-column grid on gamesRecyclerView from the UI thread. A null or closed cursor shows a
 * toast on the main looper instead.
 */
package app.payment.listeners;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mobile_payment.APP_Activity;
import com.solmevik.phone.app.mobile_payment.OffersAdapter;

import app.handlers.NcDatabaseHelper;
import androidx.appcompat.app.AppCompatActivity;

public final class ItemListLoadThread extends Thread {
    public final APP_Activity activity;

    public ItemListLoadThread(APP_Activity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("Range")
    public void run() {
        APP_Activity act = activity;
        // String.replace substitutes every "****" occurrence, not only the first.
        String query = act.context.getResources().getString(R.string.sql_get_list_code).replace("****", APP_Activity.transactionId);
        Cursor itemCursor = act.session.runQuery(query);

        // A closed cursor is handled like a missing one, since neither can be read.
        if (itemCursor == null || itemCursor.isClosed()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AppCompatActivity context = activity.context;
                    String message= activity.context.getResources().getString(R.string.db_misseddb);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });

        } else {

            try {
                int count = itemCursor.getCount();
                if (count > 0) {
                    while (itemCursor.moveToNext()) {
                        
                        String description = itemCursor.getString(itemCursor.getColumnIndex("Description"));

                        // Whitespace-only descriptions are stored as the empty string.
                        if (description.trim().equals("")) {
                            description = "";
                        }

                        // These rows carry no logo and empty details, unlike the category list
                        // items.
                        OfferItem item = new OfferItem (
                            0, // logo 
                            itemCursor.getString(itemCursor.getColumnIndex("CategoryOID")), 
                            itemCursor.getString(itemCursor.getColumnIndex("ItemLabel")), 
                            itemCursor.getString(itemCursor.getColumnIndex("CategoryPrice")), 
                            description, "", "", "", true);

                        activity.items.add(item);
                    }


                    // Only reached when rows were read; with no rows the RecyclerView keeps its
                    // current adapter.
                    activity.gamesRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The adapter wraps activity.items itself, so it shows everything
                                // appended above, including items from earlier loads.
                                activity.itemAdapter = new OffersAdapter(activity.items, 0, 0);
                                activity.gamesRecyclerView
                                        .setLayoutManager(new GridLayoutManager(activity, 2));
                                activity.gamesRecyclerView.setAdapter(activity.itemAdapter);
                            } catch (Exception ex) {
                                Log.v("RecycleExp", ex.getMessage());
                            }
                        }
                    });


           
                }
            } catch (Exception ex) {
                Log.v("EXp", ex.getMessage());
            }
            // Sits after the catch, so a read that throws still releases the cursor.
            itemCursor.close();
        }
    }
}
