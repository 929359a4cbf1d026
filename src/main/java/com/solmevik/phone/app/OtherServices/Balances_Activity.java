/*
 * Shows the user's account balances in a list. onCreate sends a GetMyAccBal request through
 * DoOperation with a BalancesResponseHandler. BalancesHandler turns the rows in balanceRows into
 * TransferRecord items for the RecyclerView. The handler reads only balanceRows, so the rows must
 * be stored there before a message reaches it.
 */
package com.solmevik.phone.app.OtherServices;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import dorrotix.OperationsAdapter;
import dorrotix.TransferRecord;
import app.handlers2.BalancesResponseHandler;
import app.util.AppHelper;

public class Balances_Activity extends AppCompatActivity {

    public RecyclerView balancesRecycler;
    public ArrayList<TransferRecord> balances;
    /**
     * Each row must have at least three strings; only the first three are used.
     */
    public String[][] balanceRows;
    @SuppressLint("HandlerLeak")
    public final BalancesHandler resultHandler = new BalancesHandler();
    public Balances_Activity hostActivity;

    public final class BalancesHandler extends Handler {
        private BalancesHandler() {
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public final void handleMessage(Message msg) {
            // Null or empty rows leave the list untouched. A row shorter than three entries
            // throws, and the message is shown as a toast. Parsed records are appended to
            // balances, and the adapter is built with mode 2.
            if (Balances_Activity.this.balanceRows != null) {
                try {
                    if (Balances_Activity.this.balanceRows.length > 0) {
                        for (String[] balanceRow : Balances_Activity.this.balanceRows) {

                            Balances_Activity.this.balances.add(new TransferRecord(balanceRow[0], balanceRow[1], balanceRow[2]));
                        }
                        OperationsAdapter balancesAdapter = new OperationsAdapter(Balances_Activity.this.balances, 2, Balances_Activity.this.hostActivity);
                        Balances_Activity.this.balancesRecycler.setLayoutManager(new LinearLayoutManager(Balances_Activity.this.hostActivity));
                        Balances_Activity.this.balancesRecycler.setAdapter(balancesAdapter);
                    }
                } catch (Exception e) {
                    Toast.makeText(Balances_Activity.this.hostActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balances_activity);
        balancesRecycler = findViewById(R.id.bal_recycler);
        balances = new ArrayList<>();
        hostActivity = this;
        Toolbar toolBar = findViewById(R.id.toolbar);
        TextView titleText = toolBar.findViewById(R.id.title_text);
        titleText.setText("أرصدة المستخدمين");
        ImageButton homeBtn = toolBar.findViewById(R.id.action_bar_home);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hostActivity.finish();
            }
        });
        try {
            // The request text is phone, timestamp, GetMyAccBal and device info joined by "#", for
            // example "5551234#1000#GetMyAccBal#" followed by the device info.
            String data = AppHelper.userPhone + "#" + System.currentTimeMillis() + "#GetMyAccBal#" + Crypto.getDeviceInfo(hostActivity);
            new DoOperation(data, AppHelper.userName, hostActivity).DoOper(new BalancesResponseHandler(this));
        } catch (Exception e) {
            // If building or sending the request fails, an access-denied dialog shows the
            // exception message.
            e.printStackTrace();
            AppHelper.showAccessDeniedDialog(e.getMessage(), hostActivity.getResources().getString(R.string.act_warning), this);
        }
    }
}
