/*
 * Loads offers from the local database on a background thread and groups them by category into the
 * screen's offerList. It then hands the list to the offers RecyclerView on the UI thread. Rows
 * whose category type is empty or matches no existing group go into a single group created on
 * demand. If the fallback query also fails, a toast about the missing database is shown instead.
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
import com.solmevik.phone.app.mobile_payment.BaseOfferSBA;

import app.handlers.NcDatabaseHelper;

import java.util.ArrayList;

public final class SbaOfferLoadThread extends Thread {

   public final BaseOfferSBA  screen;
   public final NcDatabaseHelper prefs;
   public final String query;

   public SbaOfferLoadThread(BaseOfferSBA activity, NcDatabaseHelper prefs, String query) {
      this.screen = activity;
      this.prefs = prefs;
      this.query = query;
   }

   @SuppressLint("Range")
   @Override
   public void run() {
      Cursor cursor = prefs.runQuery(query);
      // A null cursor from the given query triggers a second query built from the sql_offer_sbf
      // resource, with XXX replaced by the selected offer id, YYYY by '1' in quotes, and **** by
      // the operator id.
      if (cursor == null) {
         String sql = screen.context.getResources().getString(R.string.sql_offer_sbf);
         sql = sql.replace("XXX", screen.selectedOfferId).replace("YYYY", "'" + "1" + "'").replace("****", screen.operatorId);
         cursor = prefs.runQuery(sql);
      }
      try {
         if (cursor != null) {
            if (cursor.getCount() > 0) {
               // Collects offers whose category is not in the list
               CategoryGroup itemDesc = null;
               while (cursor.moveToNext()) {
                  // A blank description is stored as an empty string.
                  String extraInfo = cursor.getString(cursor.getColumnIndex("Description")).trim().equals("") ? "" : cursor.getString(cursor.getColumnIndex("Description"));
                  CategoryGroup categoryInfo = null;

                  // Every group is checked, so when two groups share a type the later one receives
                  // the row; each matching group is also recoloured.
                  for (int i =0;i<screen.offerList.size();i++){
                     if(!cursor.getString(cursor.getColumnIndex("CategoryType")).equals("") && !cursor.getString(cursor.getColumnIndex("CategoryType")).isEmpty()) {
                        if(screen.offerList.get(i).type.equals(cursor.getString(cursor.getColumnIndex("CategoryType")))) {
                           categoryInfo = screen.offerList.get(i);
                           categoryInfo.color=screen.context.getResources().getColor(R.color.act_sbf);
                        }
                     }
                  }

                  if (categoryInfo==null){
                     if(itemDesc==null) {
                        // Created at most once per run, with type "100" and a fixed name, and
                        // added to offerList only after all rows are read, so it comes after the
                        // existing groups.
                        itemDesc = new CategoryGroup();
                        itemDesc.type = "100";
                        itemDesc.name = "غير مصنفه";
                        itemDesc.items = new ArrayList<OfferItem>();
                        itemDesc.color=screen.context.getResources().getColor(R.color.act_sbf);
                     }
                     categoryInfo = itemDesc;
                  }
                  // Each item uses the same logo and the columns CategoryOID, OfferName,
                  // CategoryPrice, the description and CategoryDetails, with two empty strings and
                  // true filling the remaining arguments.
                  OfferItem item = new OfferItem(R.drawable.sabafon_logo, cursor.getString(cursor.getColumnIndex("CategoryOID")), cursor.getString(cursor.getColumnIndex("OfferName")), cursor.getString(cursor.getColumnIndex("CategoryPrice")), extraInfo,"","", cursor.getString(cursor.getColumnIndex("CategoryDetails")), true);
                  categoryInfo.items.add(item);
               }
               if (itemDesc!=null) {
                  screen.offerList.add(itemDesc);
               }
            }
            // Posted to the RecyclerView so the adapter is built and attached on the UI thread;
            // this also runs when the cursor had no rows, which shows the existing groups.
            screen.offersRecycler.post(new Runnable() {
               public void run() {
                  try {
                     screen.offersAdapter = new GroupAdapter((Activity) screen.context,screen.offerList);
                     screen.offersRecycler.setLayoutManager(new LinearLayoutManager(screen.context, LinearLayoutManager.VERTICAL, false));
                     screen.offersRecycler.getRecycledViewPool().clear();
                     screen.offersRecycler.setAdapter(screen.offersAdapter);
                  } catch (Exception e) {
                     Log.v("RecycleExp", e.getMessage());
                  }
               }
            });
            cursor.close();
         } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                  @Override
                  public void run() {
                     Toast.makeText(screen.context,screen.context.getResources().getString(R.string.db_misseddb), Toast.LENGTH_LONG).show();
                     }
               });
         }
      } catch (Exception e) {
         Log.v("sbfExp", e.getMessage());
      } finally {
         // Closes the cursor when an exception left it open; a cursor already closed above is
         // skipped.
         if (cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      }
   }
}
