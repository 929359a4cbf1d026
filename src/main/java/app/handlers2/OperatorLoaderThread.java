/*
 * Background thread that reads every row of the Operators table and builds the game category list
 * for MainOtherSer. Rows whose oid lies between 11 and 99, excluding 13, and for which loadGames
 * returns games, become GameCategory items appended to service.items. When the table has rows, the
 * adapter and a vertical layout manager are then attached on the UI thread through
 * parentRecycler.post. A null cursor posts DbErrorToast to the main looper, and any exception is
 * only logged.
 */
package app.handlers2;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.solmevik.phone.app.OtherServices.MainOtherSer;

import app.adapters.GameCategory;
import app.adapters.OperatorAdapter;

import java.util.ArrayList;

public final class OperatorLoaderThread
  extends Thread
{
  public final MainOtherSer service;

  public OperatorLoaderThread(MainOtherSer service)
  {
    this.service = service;
  }

  @SuppressLint({"Range"})
  public final void run()
  {
      try {
          Cursor cursor = service.database.runQuery("SELECT * FROM Operators");
          if (cursor != null) {
              try {
              // With an empty table nothing is posted, so the recycler keeps whatever adapter it
              // already had.
              if (cursor.getCount() > 0) {
                  while (cursor.moveToNext()) {
                      ArrayList<Integer> backendData = new ArrayList<>();
                      // oid is read as text and parsed. A non-numeric value throws, closes the
                      // cursor and ends the whole load through the outer catch.
                      int operatorId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("oid")));
                      // Example: oid 12 is kept if it has games, while 10, 13 and 100 are skipped.
                      // loadGames runs twice for each kept row, once for the check and once for
                      // the item.
                      if ((operatorId > 10) && (operatorId != 13) && (operatorId < 100) &&
                              (MainOtherSer.loadGames(service, cursor.getString(cursor.getColumnIndex("oid"))).size() != 0)) {
                          service.items.add(
                                  new GameCategory(
                                          cursor.getString(cursor.getColumnIndex("OpName")),
                                          MainOtherSer.loadGames(service, cursor.getString(cursor.getColumnIndex("oid"))))
                          );
                      }
                  }
                  // Views may only be touched on the UI thread, so the adapter is built inside
                  // post, after the loop has finished adding to items.
                  service.parentRecycler.post(new Runnable() {
                      public final void run() {
                          try {
                              service.adapter = new OperatorAdapter(service.items, service.activity);
                              // Vertical list
                              LinearLayoutManager layoutManager = new LinearLayoutManager(service.activity);
                              service.parentRecycler.setLayoutManager(layoutManager);
                              service.parentRecycler.setAdapter(service.adapter);
                          } catch (Exception e) {
                              Log.v("RecycleExp", e.getMessage());
                          }
                      }
                  });
              }
              } finally {
                  // Releases the cursor on every path once it was obtained, including when parsing
                  // throws.
                  cursor.close();
              }
          } else {
              Handler handler = new Handler(Looper.getMainLooper());
              handler.post(new DbErrorToast(service));
          }
      } catch (Exception e) {
          Log.v("ex", e.getMessage());
      }
  }
}
