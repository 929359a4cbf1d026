/*
 * Fills the payment screen's offer list from database rows on a background thread, then shows the
 * offers in a two-column grid. It first runs the query in code on database; if that query throws,
 * it logs the error and stops. If the query yields a null or closed cursor, it falls back to a
 * list query built from a resource, with offerCode in place of "****", run on payment.account.
 * Each row becomes an OfferItem appended to payment.offers, using the operator logo for the
 * payment's phone number. View work is posted back to the main thread: the adapter setup, or a
 * toast when there are no rows.
 */
package app.payment.listeners;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import app.handlers.NcDatabaseHelper;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mobile_payment.GeneralPayment;
import com.solmevik.phone.app.mobile_payment.OffersAdapter;

public final class CategoryLoader extends Thread {
    public final GeneralPayment payment;
    public final NcDatabaseHelper database;
    public final String code;
    public final String offerCode;

    public CategoryLoader(GeneralPayment paymentActivity, NcDatabaseHelper db, String code, String offerCode) {
        super();
        this.payment = paymentActivity;
        this.database = db;
        this.code = code;
        this.offerCode = offerCode;
    }

    /**
     * Range lint is suppressed because getColumnIndex can return -1. The column names read below
     * must exist in the result.
     */
    @SuppressLint({"Range"})
    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        Cursor cursor = null;
        try {
            // If this query throws, the thread ends without trying the fallback. Only a null or
            // closed cursor leads to the fallback query.
            cursor = this.database.runQuery(this.code);
        } catch (Exception e) {
            Log.v("Exphone", e.getMessage());
            return;
        }
        try {
            if (cursor == null || cursor.isClosed()) {
                cursor = this.payment.account.runQuery(this.payment.context.getResources().getString(R.string.sql_get_list_code).replace("****", this.offerCode));
            }
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    try {
                        while (cursor.moveToNext()) {
                            String categoryId = String.valueOf(cursor.getString(cursor.getColumnIndex("CategoryOID")));
                            String label = cursor.getString(cursor.getColumnIndex("ItemLabel")).trim();
                            // Commas are stripped from the price, so "1,500" becomes "1500". The
                            // actual price is kept exactly as stored.
                            String price = cursor.getString(cursor.getColumnIndex("CategoryPrice")).replace(",", "");
                            String actualPrice = cursor.getString(cursor.getColumnIndex("ActualCategoryPrice"));
                            // The logo is looked up again for every row, each time with the same
                            // phone number.
                            int logo = GeneralPayment.getOperatorLogo(this.payment, this.payment.phoneNumber);
                            // Rows are appended to whatever payment.offers already holds; this
                            // thread does not clear the list.
                            this.payment.offers.add(new OfferItem(logo, categoryId, label, price, "", "", actualPrice, "", true));
                        }

                        // Posting through the RecyclerView runs the adapter and layout setup on
                        // the main thread after the loop has finished.
                        this.payment.offerRecycler.post(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                try {
                                    GeneralPayment generalPaymentActivity = CategoryLoader.this.payment;
                                    generalPaymentActivity.offerAdapter = new OffersAdapter(CategoryLoader.this.payment.offers, 0, 0);
                                    CategoryLoader.this.payment.offerRecycler.setLayoutManager(new GridLayoutManager(CategoryLoader.this.payment.context, 2));
                                    CategoryLoader.this.payment.offerRecycler.setAdapter(CategoryLoader.this.payment.offerAdapter);
                                } catch (Exception e) {
                                    Log.v("RecycleExp", e.getMessage());
                                }
                            }
                        });
                    } catch (Exception e) {
                        Log.v("Exp", e.getMessage());
                    }
                } else {
                    // An empty result shows a long toast on the main thread, and no adapter is
                    // created.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            Toast.makeText(CategoryLoader.this.payment.context, CategoryLoader.this.payment.context.getResources().getString(R.string.db_misseddb), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // The cursor is closed after both the filled case and the empty case.
                cursor.close();
            }
        } catch (Exception ex) {
            Log.v("Exphone", ex.getMessage());
        }
    }
}
