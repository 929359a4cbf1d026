/*
 * As a Thread, runs a query from run() and turns each result row into an OfferItem filed under a
 * CategoryGroup in payment.groups. A row joins the group whose type equals its CategoryType;
 * unmatched rows share one fallback group that is appended once all rows are read. A GroupAdapter
 * over the groups is then installed on offerRecycler from the UI thread, while a null cursor shows
 * a toast on the main looper instead. The cursor is closed in finally on every path.
 */
package app.payment.listeners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mobile_payment.GeneralPayment;

import app.handlers.NcDatabaseHelper;

import java.util.ArrayList;

public final class CategoryLoadThread extends Thread {
    public final NcDatabaseHelper database;
    public final String query;
    public final GeneralPayment payment;

    public CategoryLoadThread(GeneralPayment payment, NcDatabaseHelper database, String query) {
        this.payment = payment;
        this.database = database;
        this.query = query;
    }

    @Override
    @SuppressLint("Range")
    public void run() {
        // Fetched before the try so the finally block can close it.
        Cursor cursor = database.runQuery(query);
        try {
            // Created lazily, at most once per run, so all unmatched rows land in the same group.
            CategoryGroup other = null;

            if (cursor == null) {
                // Toasts need a Looper thread, so the message is posted to the main looper rather
                // than shown from this worker.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        GeneralPayment pay = payment;
                        String txt = payment.context.getResources().getString(R.string.db_misseddb);
                        Toast.makeText(pay.context, txt, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                int size = cursor.getCount();
                if (size > 0) {
                
                    while (cursor.moveToNext()) {
                        String description = cursor.getString(cursor.getColumnIndex("Description"));
                        // Whitespace-only descriptions are stored as the empty string.
                        if (description.trim().equals("")) {
                            description = "";
                        }

                        CategoryGroup group = null;
                        // Checks every group without stopping, so the last group whose type
                        // matches wins; an empty CategoryType never matches. Each match is
                        // recoloured with appColor.
                        for (int j = 0; j < payment.groups.size(); j++) {
                            String tp = cursor.getString(cursor.getColumnIndex("CategoryType"));
                            if (!tp.equals("") && !tp.isEmpty() && ((CategoryGroup) payment.groups.get(j)).type.equals(cursor.getString(cursor.getColumnIndex("CategoryType")))) {
                                group = (CategoryGroup) payment.groups.get(j);
                                group.color = payment.context.getResources().getColor(R.color.appColor);
                            }
                        }

                        // rows without a known category go into a shared fallback group
                        if (group == null) {
                            if (other == null) {
                                other = new CategoryGroup();
                                // Type "100" and the fixed name mark the fallback group; its
                                // GoldenBar3 colour differs from the appColor given to matched
                                // groups.
                                other.type = "100";
                                other.name = "غير مصنفه";
                                other.items = new ArrayList();
                                other.color = payment.context.getResources().getColor(R.color.GoldenBar3);
                            }
                            group = other;
                        }

                        String id = cursor.getString(cursor.getColumnIndex("CategoryOID"));
                        String label = cursor.getString(cursor.getColumnIndex("ItemLabel"));
                        String cost = cursor.getString(cursor.getColumnIndex("CategoryPrice"));
                        String details = cursor.getString(cursor.getColumnIndex("CategoryDetails"));

                        // Called with the same arguments for every row.
                        int logo = GeneralPayment.getOperatorLogo(payment, payment.phoneNumber);

                        OfferItem item = new OfferItem(logo, id, label, cost, description, "", "", details, true);
                        group.items.add(item);
                    }

                    // Added after the loop, so the fallback group sits at the end of the list.
                    if (other != null) {
                        payment.groups.add(other);
                    }
                }
                // Posted even when the query returned no rows, so the adapter is rebuilt from
                // whatever payment.groups already holds.
                payment.offerRecycler.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Activity act = (Activity) payment.context;
                            GroupAdapter adapter1 = new GroupAdapter(act, payment.groups);

                            LinearLayoutManager layoutManager = new LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false);
                            payment.offerRecycler.setLayoutManager(layoutManager);
                            // Drops view holders built for the previous adapter before the new one
                            // is attached.
                            payment.offerRecycler.getRecycledViewPool().clear();
                            payment.offerRecycler.setAdapter(adapter1);

                        } catch (Exception ex) {
                            Log.v("RecycleExp", ex.getMessage());
                        }
                    }
                });

            }
        } catch (Exception ex) {
            Log.v("YouExp1", ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
