package com.solmevik.phone.app.sim_store;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dorrotix.OperationsAdapter;
import dorrotix.OperationsFilter;
import dorrotix.TransferRecord;

import app.galvitia.ui.UserPickCallback;
import app.galvitia.ui.UsersListResultCallback;
import app.util.AppHelper;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class UsersList extends AppCompatActivity {


    public String[][] rawUsers;
    public ArrayList<TransferRecord> users;
    public UsersList activity;
    public RecyclerView recyclerView;
    public OperationsAdapter adapter;
    public static UserPickCallback userSelectionCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_list);
        activity = this;
        recyclerView = (RecyclerView) findViewById(R.id.trad_recycler_view);
        SearchView searchView = findViewById(R.id.search_user);
        searchView.onActionViewExpanded();
        users = new ArrayList<>();
        try {
            String smstextparser = activity.getResources().getString(R.string.smstext_parser);
            String header = AppHelper.userPhone + smstextparser
                    + System.currentTimeMillis() + smstextparser +
                    "Search" + smstextparser + Crypto.getDeviceInfo(activity);
            new DoOperation(header, AppHelper.userName, activity).DoOper(new UsersListResultCallback(UsersList.this));
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.showAccessDeniedDialog(e.getMessage(), activity.getResources().getString(R.string.act_warning), UsersList.this);
        }


        // Select
        OperationsAdapter.selectionListener = new OperationsAdapter.SelectionListener() {
            @Override
            public void onItemCleared(int position) {
                try {

                    String orderId = users.get(position).orderId;
                    String orderStatus = users.get(position).orderStatus;
                    String amountText = users.get(position).amountText;
                    String payeeText = users.get(position).payeeText;
                    String feeText = users.get(position).feeText;

                    userSelectionCallback.onResult(orderId, orderStatus, amountText, payeeText, feeText);
                    finish();
                } catch (Exception e) {

                }
            }

            @Override
            public void onItemSelected(int position) {
            }
        };

        // Search
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    if (recyclerView != null) {
                        new OperationsFilter(adapter).filter(query);
                    }
                } catch (Exception ex) {
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    if (recyclerView != null) {
                        new OperationsFilter(adapter).filter(newText);
                    }
                } catch (Exception ex) {
                }
                return false;
            }
        });
    }


    // UI
    @SuppressLint("HandlerLeak")
    public final Handler usersHandler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void handleMessage(Message msg) {
            if (rawUsers != null) {
                try {
                    if (rawUsers.length > 0) {

                        for (String[] tmp : rawUsers) {

                            TransferRecord row = new TransferRecord(tmp[0], tmp[2], tmp[1], tmp[3], tmp[6], tmp[7]);
                            users.add(row);
                        }
                        adapter = new OperationsAdapter(users, 4, UsersList.this.activity);
                        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                        recyclerView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }

    };


}
