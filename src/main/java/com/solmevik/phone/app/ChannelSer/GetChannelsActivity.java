/*
 * Shows a searchable list of channels and opens a channel's category screen when one is picked.
 * onCreate wires the views and calls loadChannels. With a network, loadChannels sends a
 * GetChannels request through DoOperation; without one, it starts LoadChannelsThread to read the
 * local ChannelTable. Both paths append TransferRecord items to the shared channels list and then
 * build an OperationsAdapter over it: handler does this from rawRows, and the offline path does it
 * through PostAdapterRunnable. The search box filters that adapter, so it works only once one of
 * the paths has set it.
 */
package com.solmevik.phone.app.ChannelSer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import dorrotix.OperationsAdapter;
import dorrotix.TransferRecord;
import androidx.appcompat.app.AppCompatActivity;
import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.payment.ClickDispatcher;
import app.payment.ChannelsResultCallback;
import app.payment.RefreshListener;
import app.util.AppHelper;

import java.util.ArrayList;

public class GetChannelsActivity extends AppCompatActivity {
    public GetChannelsActivity context ;
    public NcDatabaseHelper dbHelper;
    public RecyclerView recyclerView;
    public SearchView searchView;
    public ArrayList<TransferRecord> channels;
    public LinearLayout mainLayout;
    public CardView wifiButton;
    public SwipeRefreshLayout swipeRefresh;
    public OperationsAdapter adapter;
    /**
     * Rows read by handleMessage: in each row, columns 0 to 2 fill the record's first three texts,
     * and columns 3 and 4 are the keys passed to getAdministrationLabel.
     */
    public String [][] rawRows ;
    /**
     * Static, so it must be assigned before this activity starts; onCreate copies it into the
     * title view.
     */
    public static String title ;
    /**
     * Created during construction on the main thread, so the no-argument Handler runs
     * handleMessage on the main looper and may touch the views.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @SuppressLint("Range")
        @TargetApi(23)
        @Override
        public final void handleMessage(Message msg) {
            // Nothing happens when rawRows is null or empty, and the list is left as it is.
            if(rawRows !=null)
            {
                try{
                    if(rawRows.length>0){
                        int i=0;
                        int j = rawRows.length ;
                        String provName , govName ;
                        while (j>i){
                            // Column 3 is passed with "PROV" alone, and again together with column
                            // 4 with "GOV". For example, a row {id, name, addr, P, G} gives the
                            // record (id, name, "  -  addr", " <GOV label> - ", " <PROV label>").
                            provName = dbHelper.getAdministrationLabel("PROV",rawRows[i][3],"");
                            govName = dbHelper.getAdministrationLabel("GOV",rawRows[i][3],rawRows[i][4]);
                            String extraField = rawRows[i][5];
                            channels.add(new TransferRecord(rawRows[i][0],rawRows[i][1],"  -  "+rawRows[i][2]," "+govName+" - "," "+provName,0));
                            i ++ ;
                        }
                        // The adapter and a vertical layout manager are set only after the loop,
                        // so the list appears once with every row.
                        adapter = new OperationsAdapter(channels, 10,context);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        recyclerView.setAdapter(adapter);
                    }
                }
                catch (Exception ee){
                    Toast.makeText(context,ee.getMessage(),Toast.LENGTH_LONG).show();
                }
            }

        }
    };


    /**
     * Builds the request text from the user's phone, the smstext_parser resource string twice,
     * "GetChannels", that string again and the device info. It hands the text to DoOperation with
     * a ChannelsResultCallback for this activity. If sending throws, a warning dialog shows the
     * exception message.
     */
    public void sendChannelsRequest() {
        String serviceCode = context.getResources().getString(R.string.smstext_parser);
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(AppHelper.userPhone).append(serviceCode).append(serviceCode).append("GetChannels").append(serviceCode);
        sBuilder.append(Crypto.getDeviceInfo(context));
        String op = sBuilder.toString();
        try {
            new DoOperation(op, "", context).DoOper(new ChannelsResultCallback(this));

        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.showAccessDeniedDialog(e.getMessage(), context.getResources().getString(R.string.act_warning), context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paymentcard_activity);
        context = this;
        // dbHelper comes from AppState.prefs, which must be set before this screen opens, because
        // both load paths read labels through it.
        dbHelper= AppState.prefs;
        ((TextView) findViewById(R.id.title_text)).setText(title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setQueryHint("اسم القناة");
        ((LinearLayout)findViewById(R.id.wifi_header)).setVisibility(View.GONE);
        wifiButton = (CardView)findViewById(R.id.btn_main_wifi) ;
        mainLayout = (LinearLayout)findViewById(R.id.main_lay);
        channels = new ArrayList<>();
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        ImageButton imgHome = (ImageButton) toolBar.findViewById(R.id.action_bar_home);
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadChannels();

        wifiButton.setOnClickListener(new ClickDispatcher(0,this));
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh_);
        swipeRefresh.setOnRefreshListener(new RefreshListener(0,this));

        // The listener is a static field of OperationsAdapter, so each onCreate replaces the one
        // set by any earlier instance.
        OperationsAdapter.selectionListener = new OperationsAdapter.SelectionListener() {
            String selectedId ;
            @Override
            public void onItemCleared(int posi) {
                try {
                    // The record's customerName is sent as ChannelOID, and its customerId becomes
                    // the static channelTitle of ChannelsCategoryActivity. An out-of-range
                    // position is only logged.
                    selectedId = channels.get(posi).customerName;
                    String title=channels.get(posi).customerId;
                    ChannelsCategoryActivity.channelTitle=title;
                    Intent intent = new Intent(context, ChannelsCategoryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("ChannelOID", selectedId);
                    context.startActivity(intent);

                }
                catch (Exception e){
                    Log.v("EXp12",e.getMessage());
                }

            }
            @Override
            public void onItemSelected(int position) {

            }
        };
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                try {
                    // recyclerView is always set by onCreate. While adapter is still null,
                    // adapter.getFilter() throws and the catch shows the no-data toast.
                    if (recyclerView != null) {
                        Filter filter=adapter.getFilter();
                        filter.filter(s);
                    } else {
                        Toast.makeText(context, "لا توجد بيانات ", Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception ee){
                    Toast.makeText(context, "لا توجد بيانات ", Toast.LENGTH_LONG).show();
                }
                // Returning false leaves the submit to the SearchView's default action after
                // filtering.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                try {
                    if (recyclerView != null) {
                        Filter filter=adapter.getFilter();
                        filter.filter(s);
                    } else {
                        Toast.makeText(context, "لا توجد بيانات ", Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception ee){
                    Toast.makeText(context, "لا توجد بيانات ", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
    }

    @SuppressLint("Range")
    public void loadChannels(){
        try{
            // With a network, a progress indicator is shown and the server request is sent;
            // otherwise channels are read from the local ChannelTable on a new thread.
            if(AppState.isNetworkAvailable(context)){
                AppState.showProgress(context);
                sendChannelsRequest();
            }
            else
            {
                new LoadChannelsThread (this).start();
            }
        }
        catch (Exception ee){
            Log.v("wifiExp",ee.getMessage());
        }
    }
}
