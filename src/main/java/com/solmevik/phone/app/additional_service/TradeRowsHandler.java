/*
 * On any message, stores the activity's fetched rows in the local table, appends them to tradeList
 * and rebuilds the adapter.
 */
package com.solmevik.phone.app.additional_service;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import dorrotix.OperationsAdapter;
import dorrotix.TransferRecord;

public class TradeRowsHandler extends Handler {
    private final TradeListActivity owner;
     /**
      * The implicit Handler() super call binds it to the looper of the thread that constructs it,
      * which is the activity's thread during field initialisation.
      */
     TradeRowsHandler(TradeListActivity owner){
         this.owner = owner;
     }


    @TargetApi(23)
    @Override
    public void handleMessage(Message message) {
        // Null or empty rows do nothing, so neither the table nor the list changes.
        if (owner.rows != null) {
            try {
                if (owner.rows.length > 0) {
                    // saveTradInfo replaces the whole TradInfo table with the row set, once.
                    owner.database.saveTradInfo(owner.rows);
                    for (String[] tradItem : owner.rows) {
                        // Each row needs at least five entries. A shorter row throws after the
                        // table is already saved, and its message is shown as a toast.
                        owner.tradeList.add(new TransferRecord(tradItem[0], tradItem[1], tradItem[2], tradItem[3], tradItem[4], ""));
                    }
                    owner.adapter = new OperationsAdapter(owner.tradeList, 4, owner.context);
                    owner.recyclerView.setLayoutManager(new LinearLayoutManager(owner.context));
                    owner.recyclerView.setAdapter(owner.adapter);
                }

            } catch (Exception e) {
                Toast.makeText(owner.context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
