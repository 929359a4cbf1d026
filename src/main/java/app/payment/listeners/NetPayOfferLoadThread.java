/*
 * Loads offer rows from the local database on a worker thread and hands them to the payment
 * screen's list. Each row becomes an OfferItem in payment.items. A post to the recycler then sets
 * the adapter and layout manager on the UI thread. A null cursor only produces a toast.
 */
package app.payment.listeners;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.handlers.NcDatabaseHelper;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mobile_payment.BaseNetPay;
import com.solmevik.phone.app.mobile_payment.OffersAdapter;

public final class NetPayOfferLoadThread extends Thread {
    public final BaseNetPay payment;
    public final NcDatabaseHelper database;
    public final String query;

    public NetPayOfferLoadThread(BaseNetPay payment, NcDatabaseHelper database, String query) {
        super();
        this.payment = payment;
        this.database = database;
        this.query = query;
    }

    @SuppressLint({"Range"})
    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            // A null result is reported as a missing database. The toast is posted to the main
            // looper because this code runs off the UI thread.
            Cursor cursor = database.runQuery(query);
            if (cursor == null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        Toast.makeText(payment.context, payment.context.getResources().getString(R.string.db_misseddb), Toast.LENGTH_LONG).show();
                    }
                });
                return;
            }
            // The finally block closes the cursor on every path once it is open, including when a
            // column lookup throws.
            try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String offerName = cursor.getString(cursor.getColumnIndex("OfferName"));
                    String offerCost = cursor.getString(cursor.getColumnIndex("OfferCost"));
                    // With speed "4 Mbps" and size "50 GB", this yields the speed label, two
                    // spaces, "4 Mbps", six spaces, the size label, three spaces and "50 GB".
                    String description = payment.context.getResources().getString(R.string.act_offer_speed) + "  " + cursor.getString(cursor.getColumnIndex("OfferSpeed")) + "      " + payment.context.getResources().getString(R.string.act_offer_size) + "   " + cursor.getString(cursor.getColumnIndex("OfferSize"));
                    String period = payment.context.getResources().getString(R.string.act_offer_period) + " " + cursor.getString(cursor.getColumnIndex("OfferPeriod")).replace("Monthly", "\u0634\u0647\u0631\u064a\u0627\u064b");
                    // Rows are appended; this thread does not clear payment.items first.
                    payment.items.add(new OfferItem(R.drawable.ic_net, "", offerName, offerCost, description, period, "", "", true));
                }

                // With zero rows this post is skipped, so the list keeps whatever adapter it
                // already had.
                this.payment.recycler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        try {
                            NetPayOfferLoadThread.this.payment.helper = new OffersAdapter(NetPayOfferLoadThread.this.payment.items, 0, 0);
                            NetPayOfferLoadThread.this.payment.recycler.setLayoutManager(new LinearLayoutManager(NetPayOfferLoadThread.this.payment.context, LinearLayoutManager.VERTICAL, false));
                            NetPayOfferLoadThread.this.payment.recycler.setAdapter(NetPayOfferLoadThread.this.payment.helper);
                        } catch (Exception e) {
                            Log.v("RecycleExp", e.getMessage());
                        }
                    }
                });
            }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure ends the load with only a log line. One example is getColumnIndex
            // returning -1 for an absent column.
            Log.v("NetExp", e.getMessage());
        }
    }
}
