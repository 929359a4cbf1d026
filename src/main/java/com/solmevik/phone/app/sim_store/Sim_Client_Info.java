/*
 * Shows a list of client or SIM records that arrive as one delimited string in the launching
 * intent, then turns a tap on a row into either a server request or a hand-back to a caller.
 * onCreate picks the parser from the "typee" extra: type 1 fills the list in place with adapter
 * mode 6, and type 2 goes through loadClients with mode 7. Both paths split the same
 * "::"-separated rows. The selection listener is stored in a static field of OperationsAdapter and
 * is cleared in onDestroy only while it is still this instance's. With selectMode on, a tap sends
 * the row's order id, phone and serial through getSimSerialInfo; with it off, the activity closes
 * and passes the order id to the static callback.
 */
package com.solmevik.phone.app.sim_store;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dorrotix.OperationsAdapter;
import dorrotix.OperationsFilter;
import dorrotix.TransferRecord;
import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.web.Crypto;
import app.galvitia.ui.SimClientInfoCallback;
import app.util.AppHelper;

import java.util.ArrayList;

public class Sim_Client_Info extends BaseActivity {

    public Sim_Client_Info activity;
    public Context activityContext;
    public SearchView searchView;
    public RecyclerView recyclerView;
    public ArrayList<TransferRecord> clients;
    public OperationsAdapter adapter;
    /**
     * Static, so it outlives any one screen and is read at tap time; it starts true, which sends
     * taps to the server request rather than the callback.
     */
    public static boolean selectMode = true;
    /**
     * Read only when selectMode is false, so it must be assigned before such a tap reaches
     * onItemCleared.
     */
    public static  SelectionCallback callback;
    public String selectedSerial,selectedPhone ;
    /**
     * Rows of the last load; each slot ends up holding what splitRow returned for one "::"
     * segment, replacing the 8-slot array first made for it.
     */
    public String[][] rows;
    /**
     * Kept next to the static field so that onDestroy can tell whether the shared listener is
     * still this one.
     */
    private OperationsAdapter.SelectionListener selectionListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        activityContext = this;
        setContentView(R.layout.client_list);
        recyclerView = findViewById(R.id.client_recycler_view);
        searchView = findViewById(R.id.search_t);
        clients = new ArrayList<TransferRecord>();
        Bundle extras = getIntent().getExtras();
        String data = extras.getString("ClintInfo");
        int type=extras.getInt("typee");
        // on success leave the branch and go on with the listener setup below
        loadRows:
        if (type==1){
            // Assigned only on the failure and no-data branches and shown once after them; an
            // empty data string skips the whole block, so no toast appears then.
            Toast toast;
            rows = null;
            if (!data.equals("")) {
                String[] array = data.split("::");
                // A string made only of separators, such as "::", splits into zero elements and
                // reaches the no-data toast.
                if (array.length > 0) {
                    rows = new String[array.length][8];
                    int i = 0;
                    for (String s : array) {
                        rows[i] = aavax.xml.stream.ScreenText.splitRow(s, "!!0", "!!");
                        s = rows[i][0];
                        i++;
                    }
                    if (rows != null) {
                        try {
                            if (rows.length > 0) {
                                // Type 1 rows skip column 0 and need at least eight columns; a
                                // shorter row throws ArrayIndexOutOfBoundsException, which the
                                // catch turns into a long toast while keeping any rows already
                                // added to clients.
                                for (String[] l : rows)
                                    clients.add(new TransferRecord(l[1], l[2], l[3], l[4], l[5], l[6],l[7]));
                                adapter = new OperationsAdapter(clients,
                                        6, activity);
                                recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                                recyclerView.setAdapter(adapter);
                            }
                            break loadRows;
                        } catch (Exception e) {
                            toast = Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG);
                        }
                    } else
                        toast = Toast.makeText(activity, "لا توجد بيانات لعرضها", Toast.LENGTH_SHORT);
                } else
                    toast = Toast.makeText(activity, "لا توجد بيانات لعرضها", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        else if (type==2){
            loadClients(data);
        }
        // Both callbacks end in onItemCleared, so a selection and a clear behave alike, and the
        // position is used directly as an index into clients.
        OperationsAdapter.selectionListener = selectionListener = new OperationsAdapter.SelectionListener() {
            @Override
            public void onItemSelected(int position) {
                // The client and SIM rows (adapter modes 6 and 7) report their taps here.
                onItemCleared(position);
            }

            @Override
            public void onItemCleared(int position) {
                if (selectMode)
                {
                    selectedSerial =clients.get(position).orderStatus ;
                    selectedPhone =clients.get(position).payeeText ;


                    String orderid = clients.get(position).orderId;

                    getSimSerialInfo(orderid,selectedPhone,selectedSerial);

                } else {
                    // finish() only requests closing, so the callback below still runs before the
                    // activity is destroyed.
                    finish();
                    callback.onClientSelected(clients.get(position).orderId);
                }
            }
        };
        ImageButton btnBack = toolbar.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A submit and each keystroke both build a new OperationsFilter over the current adapter.
        // The null check covers screens where no rows were loaded, and returning false keeps the
        // SearchView's default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (adapter != null) new OperationsFilter(adapter).filter(query);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) new OperationsFilter(adapter).filter(newText);
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Another instance may have replaced the shared listener since this one was created;
        // clearing only on identity leaves that newer listener in place.
        if (OperationsAdapter.selectionListener == selectionListener)
            OperationsAdapter.selectionListener = null;
        super.onDestroy();
    }

    public interface SelectionCallback { void onClientSelected(String id); }

    /**
     * Empties clients and the shown views before parsing, so an empty string leaves an empty list
     * with no toast, while parsed rows get a fresh mode 7 adapter.
     */
    public final void loadClients(String data) {
        Toast toast;
        clients.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        recyclerView.removeAllViews();
        rows = null;
        if (!data.equals("")) {
            String[] array = data.split("::");
            if (array.length > 0) {
                rows = new String[array.length][8];
                int i = 0;
                for (String s : array) {
                    rows[i] = aavax.xml.stream.ScreenText.splitRow(s, "!!0", "!!");
                    s = rows[i][0];
                    i++;
                }
                if (rows != null) {
                    try {
                        if (rows.length > 0) {
                            // Type 2 rows use columns 0 to 4, with column 4 passed twice, so each
                            // row needs at least five columns; a shorter row lands in the catch
                            // and its message is shown.
                            for (String[] l : rows)
                                clients.add(new TransferRecord(l[0], l[1], l[2], l[3], l[4], l[4]));
                            adapter = new OperationsAdapter(clients,
                                    7, activity);
                            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                            recyclerView.setAdapter(adapter);
                        }
                        // Reached only when every row was added without an exception, and it skips
                        // the toast below.
                        return;
                    } catch (Exception e) {
                        toast = Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG);
                    }
                } else
                    toast = Toast.makeText(activity, "لا توجد بيانات لعرضها", Toast.LENGTH_SHORT);
            } else
                toast = Toast.makeText(activity, "لا توجد بيانات لعرضها", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Sends a GETCLIENTUIMS request for the tapped row, and the reply goes to
     * SimClientInfoCallback, which holds this activity. Any exception while the request is built
     * or sent is printed and then passed to AppHelper.showAccessDeniedDialog with the act_warning
     * string.
     */
    private void getSimSerialInfo(String orderid, String selectedPhone, String selectedSerial) {
        try {

            String phone = AppHelper.userPhone;

            // The header joins four fields with "#": the user's phone, the current time in
            // milliseconds, the operation name and the device info.
            phone = phone + "#"
                    + System.currentTimeMillis() + "#"
                    + "GETCLIENTUIMS"
                    + "#" + Crypto.getDeviceInfo(activity);


            // The order id is followed by two "#", so order "15", phone "0912" and serial "89A"
            // give "15##0912#89A".
            String data = orderid + "##"
                    + selectedPhone + "#"
                    + selectedSerial;

            DoOperation dd = new DoOperation(phone, data, activity);
            getReqResult response = new SimClientInfoCallback(Sim_Client_Info.this);

            dd.DoOper(response);

        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.showAccessDeniedDialog(e.getMessage(), Sim_Client_Info.this.getResources().getString(R.string.act_warning), activity);
        }


    }

}
