/*
 * Lists trades the user can pick as a payment counterpart. When the network is up, it sends a
 * TradeSearch request with a result handler bound to this activity. Otherwise, a background loader
 * fills tradeList from the local TradInfo table and posts the adapter rebuild. TradeRowsHandler
 * saves, lists and shows rows placed in the rows field. Clearing an item copies that trade into
 * the static pay target's screen and closes this activity, and the search box filters the current
 * adapter.
 */
package com.solmevik.phone.app.additional_service;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import dorrotix.OperationsAdapter;
import dorrotix.OperationsFilter;
import dorrotix.TransferRecord;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.transaction.TradeSearchResultHandler;
import app.util.AppHelper;

public class TradeListActivity  extends AppCompatActivity {
    public RecyclerView recyclerView;
    public OperationsAdapter adapter;
    public TradeListActivity context;


    @SuppressLint("HandlerLeak")
    public final TradeRowsHandler handler =new TradeRowsHandler(TradeListActivity.this);
    public NcDatabaseHelper database;
    public String[][] rows;
    public ArrayList<TransferRecord> tradeList;



    /**
     * Static. It must hold a PurchasesPayTarget before an item is cleared. Otherwise reading its
     * pay screen throws, the empty catch swallows it, and the screen stays open.
     */
    public static PurchasesPayTarget purchaseTarget;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_list);
        context = this;
        database=AppState.prefs;
        recyclerView = (RecyclerView) findViewById(R.id.trad_recycler_view);
        SearchView searchView = (SearchView) findViewById (R.id.search_user);
        tradeList = new ArrayList<>();

        if(AppState.isNetworkAvailable(context)){
            try {
                // The request joins the user's phone, the current time in milliseconds, the
                // TradeSearch command and the device info with '#'.
                String message = AppHelper.userPhone + "#" + System.currentTimeMillis() + "#TradeSearch#" + Crypto.getDeviceInfo(context);

                new DoOperation(message,"##",context).DoOper(new TradeSearchResultHandler(this));
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while building or sending the request shows an access-denied dialog
                // with the exception's message, and no local fallback is tried.
                AppHelper.showAccessDeniedDialog(e.getMessage(),context.getResources().getString(R.string.act_warning), this);
            }
        }else{
            // Offline path: the cached rows are read off the main thread.
            new TradeLoaderThread(this).start();
        }

        // The listener is a static field on the adapter class, so it replaces any listener set
        // earlier.
        OperationsAdapter.selectionListener = new OperationsAdapter.SelectionListener()
        {

            @Override
            public void onItemCleared(int position) {
                try {
                    // position indexes tradeList; tid, fromPhone and toPhone become the pay
                    // screen's order id, trader id and trader phone.
                    String oid = tradeList.get(position).tid;
                    String userId = tradeList.get(position).fromPhone;
                    String userName = tradeList.get(position).toPhone;
                    PurchasesPayActivity payActivity = purchaseTarget.payActivity;
                    payActivity.traderIdText.setText(userId);
                    payActivity.traderPhoneText.setText(userName);
                    payActivity.traderOid = oid;

                    // Closes the list only after all three values have been copied.
                    finish();
                } catch (Exception e) {
                }
            }

            @Override
            public void onItemSelected(int position) {

            }
        };

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both a submit and each text change filter the current adapter. Returning false
                // leaves SearchView's default handling in place.
                new OperationsFilter(adapter).filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                new OperationsFilter(adapter).filter(query);
                return false;
            }
        });

    }




}
