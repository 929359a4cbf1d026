/*
 * Reads offers for one phone number from the app database on a background thread and shows them in
 * a list. The query text comes from a string resource: "****" is replaced with the number stripped
 * of commas, and "XXX" is replaced with "98". Each result row becomes an OfferItem added to
 * payment.items. The adapter and layout manager are then set through a post on
 * payment.recyclerView. A null cursor or any exception ends with a long toast posted to the main
 * looper.
 */
package app.payment.listeners;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mobile_payment.OffersAdapter;
import com.solmevik.phone.app.mobile_payment.Yemen4G;

public final class Yemen4GOfferLoadThread extends Thread {
    public final Yemen4G payment;
    public final String phoneNumber;

    public Yemen4GOfferLoadThread(Yemen4G payment, String phoneNumber) {
        this.payment = payment;
        this.phoneNumber = phoneNumber;
    }

    @Override
    @SuppressLint("Range")
    public void run() {
        Yemen4G payment = this.payment;
        String number = phoneNumber;
        Cursor cursor = null;
        try {
            // Load the SQL query with placeholders
            String sqlQuery = payment.context.getResources()
                    .getString(R.string.sql_offer_Yemen4G)
                    .replace("****", number.replace(",", ""))
                    .replace("XXX", "98");

            // Execute the query
            cursor = payment.database.runQuery(sqlQuery);

            // With no cursor there is nothing to read, so the error toast is posted to the main
            // looper, because this worker thread has no looper of its own, and the thread stops.
            if (cursor == null) {
                // Show error on main thread
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(
                                payment.context,
                                payment.context.getResources().getString(R.string.db_misseddb),
                                Toast.LENGTH_LONG
                        ).show()
                );
                return;
            }

            // With zero rows nothing is added and no adapter is set, so the list keeps what it
            // showed before.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    OfferItem item = new OfferItem(
                            R.drawable.ic_yemen4g,
                            String.valueOf(cursor.getString(cursor.getColumnIndex("CategoryOID"))),
                            cursor.getString(cursor.getColumnIndex("ItemLabel")),
                            cursor.getString(cursor.getColumnIndex("CategoryPrice")),
                            cursor.getString(cursor.getColumnIndex("Description")),
                            "",
                            "",
                            cursor.getString(cursor.getColumnIndex("CategoryDetails")),
                            true
                    );

                    // Rows are appended to any items already present; the list is not cleared
                    // first.
                    payment.items.add(item);
                }

                // Post UI update to main thread
                payment.recyclerView.post(() -> {
                    Yemen4G p = payment;
                    try {
                        p.adapter = new OffersAdapter(p.items, 0, 0);
                        payment.recyclerView.setLayoutManager(new LinearLayoutManager(p.context));
                        payment.recyclerView.setAdapter(p.adapter);
                    } catch (Exception e) {
                        Log.v("RecycleExp", e.getMessage());
                    }
                });
            }

            cursor.close();

        } catch (Exception e) {
            // The cursor is closed only if it is still open, since the failure may have come after
            // the normal close.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(
                            payment.context,
                            payment.context.getResources().getString(R.string.db_misseddb),
                            Toast.LENGTH_LONG
                    ).show()
            );
            Log.v("Exp", e.getMessage());
        }
    }
}
