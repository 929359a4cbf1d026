/*
 * Shows a searchable, pull-to-refresh list of order records fetched from the server, in one of two
 * query modes chosen by the static queryType. loadOrders builds a '#'-style request text from the
 * user's phone, operationCode and device info, then sends it through DoOperation with
 * OrdersResponseHandler (type 0) or as an encrypted JSON request with OrdersReqHandler (other
 * types). resultHandler later turns the string rows in ordersData into TransferRecord objects and
 * binds a fresh OperationsAdapter to the recycler. Picking index 2 in the adapter switches the
 * screen to the "GETFINCONF" query and reloads. The search box filters the current adapter on each
 * keystroke and on submit.
 */
package com.solmevik.phone.app.OrdersOper;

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

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;
import com.kaopiz.kprogresshud.KProgressHUD;

import app.handlers.AppState;
import app.json.JsonSerializer;
import app.orders.OrdersReqHandler;
import app.orders.OrdersResponseHandler;
import app.util.AppHelper;

import dorrotix.OperationsAdapter;
import dorrotix.OperationsFilter;
import dorrotix.TransferRecord;

import aavax.xml.stream.ScreenText;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrdersQueryActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance of this screen and keeps a value set by the pick
     * callback after this instance is destroyed.
     */
    public static String operationCode = "";
    public static String pageTitle;
    public OperationsAdapter ordersAdapter;
    public RecyclerView ordersRecycler;
    public OrdersQueryActivity hostActivity;
    public ArrayList<TransferRecord> ordersList;
    public String[][] ordersData;
    public SearchView searchView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * 0 selects the 11-column row format and the DoOperation text path; any other value selects
     * the 5-column format and the encrypted JSON path.
     */
    public static int queryType = 0;
    public KProgressHUD progressHud;
    /**
     * Kept so onDestroy can tell whether the adapter's static callback still belongs to this
     * instance.
     */
    private OperationsAdapter.IndexCallback pickCallback;

    public OrdersQueryActivity() {
    }

    /**
     * Created without a looper argument, so it binds to the thread that constructs the activity
     * and handleMessage runs there, where touching views is allowed.
     */
    @SuppressLint("HandlerLeak")
    public final Handler resultHandler = new Handler() {
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public final void handleMessage(Message message) {
            if (ordersData != null) {
                try {

                    // With a zero-length array the list is not cleared, so the rows from the
                    // previous load stay on screen.
                    if (ordersData.length > 0) {
                        // ordersList is cleared first, so each result replaces the earlier rows.
                        ordersList.clear();
                        // Type-0 rows must have at least 11 entries and other rows at least 5. A
                        // shorter row throws ArrayIndexOutOfBoundsException, which the catch below
                        // shows as a toast.
                        for (String[] item : ordersData) {
                            if (queryType == 0)
                                ordersList.add(new TransferRecord(item[0], item[1], item[2], item[3], item[4], item[5], item[6], item[7], item[8], item[9], item[10]));
                            else
                                ordersList.add(new TransferRecord(item[0], item[1], item[2], item[3], item[4]));
                        }
                        // Both branches rebuild the adapter and layout manager. They differ only
                        // in the integer passed to OperationsAdapter, 11 or 16.
                        if (queryType == 0) {
                            ordersAdapter = new OperationsAdapter(ordersList, 11, hostActivity);
                            ordersRecycler.setLayoutManager(new LinearLayoutManager(hostActivity));
                            ordersRecycler.setAdapter(ordersAdapter);
                        } else {
                            ordersAdapter = new OperationsAdapter(ordersList, 16, hostActivity);
                            ordersRecycler.setLayoutManager(new LinearLayoutManager(hostActivity));
                            ordersRecycler.setAdapter(ordersAdapter);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(hostActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            // Runs even when ordersData is null, so the keyboard is hidden after every result
            // message.
            AppHelper.hideKeyboard(hostActivity);
        }
    };

    public final void loadOrders() {

        String smstext = hostActivity.getResources().getString(R.string.smstext_parser);

        StringBuilder stringBuilder = new StringBuilder();
        // The same string-resource value serves as separator and as the source of Token, so
        // request text and token share it.
        ScreenText.appendAll(stringBuilder, AppHelper.userPhone, smstext, smstext);
        stringBuilder.append(operationCode);
        stringBuilder.append(smstext);
        stringBuilder.append(Crypto.getDeviceInfo(hostActivity));
        String userData = stringBuilder.toString();
        String Token = ScreenText.builderOf(smstext, "").toString();

        // The mode read here is the static value, so a value of 2 left by an earlier instance
        // still sends the JSON request.
        if (queryType == 0) {
            try {
                // progressHud must already exist, which is why onCreate builds it before its first
                // loadOrders call.
                progressHud.show();
                new DoOperation(userData, Token, hostActivity).DoOper(new OrdersResponseHandler(this));
            } catch (Exception ex) {
                ex.printStackTrace();
                AppHelper.showAccessDeniedDialog(ex.getMessage(),
                        hostActivity.getResources().getString(R.string.act_warning),
                        hostActivity);
            }
        } else {
            try {
                AppState.showProgress(hostActivity);
                AppRequestTyped<String> reqInfo = new AppRequestTyped<>();

                JsonSerializer js = new JsonSerializer();
                reqInfo.AppId = AppHelper.agentVersion;
                // userEmail must hold a decimal number. Otherwise parseLong throws
                // NumberFormatException, and the catch below reports it in the access-denied
                // dialog.
                reqInfo.UserOID = Long.parseLong(AppHelper.userEmail);
                // Both the request text and the token are encrypted with the same key, userCode,
                // before serialization.
                reqInfo.UserToken = Crypto.encrypt(userData, AppHelper.userCode);
                reqInfo.OperationToken = Crypto.encrypt(Token, AppHelper.userCode);
                String jsonString = js.toJson(reqInfo);

                JSONObject jsonRequest = new JSONObject(jsonString);
                // The request object is first serialized to a string and then parsed into a
                // JSONObject, because DoOperation takes a JSONObject here.
                new DoOperation(hostActivity, jsonRequest, "DoReqOp").SenReqDate(new OrdersReqHandler(this));

            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showAccessDeniedDialog(e.getMessage(),
                        hostActivity.getResources().getString(R.string.act_warning),
                        hostActivity);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orders_activity);
        hostActivity = this;
        ordersRecycler = findViewById(R.id.orders_recycler);
        searchView = findViewById(R.id.search_order);
        searchView.setVisibility(View.VISIBLE);
        searchView.onActionViewExpanded();

        // Must exist before loadOrders, since resultHandler and the pick callback clear and refill
        // this list.
        ordersList = new ArrayList<>();

        TextView title = toolbar.findViewById(R.id.title_text);
        title.setText(pageTitle);
        ImageButton imageButton = toolbar.findViewById(R.id.btn_back);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout = findViewById(R.id.pullToRefresh);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });

        progressHud = new KProgressHUD(hostActivity);
        progressHud.c();

        progressHud.b = getResources().getColor(R.color.dialog);
        progressHud.e = 2;

        // The first load runs before the search listener is attached. Typing before a result
        // arrives can reach the filter while ordersAdapter is still unset, and the catch turns any
        // exception into a toast.
        loadOrders();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                try {

                    if (ordersRecycler != null) {
                        new OperationsFilter(ordersAdapter).filter(query);
                    } else {
                        Toast.makeText(hostActivity, "لا توجد بيانات ", Toast.LENGTH_LONG).show();

                    }

                } catch (Exception e) {
                    Toast.makeText(hostActivity, "لا توجد بيانات ", Toast.LENGTH_LONG).show();

                }

                // Returning false leaves default handling of the query to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {

                    if (ordersRecycler != null) {
                        new OperationsFilter(ordersAdapter).filter(newText);
                    } else {
                        Toast.makeText(hostActivity, "لا توجد بيانات ", Toast.LENGTH_LONG).show();

                    }

                } catch (Exception e) {
                    Toast.makeText(hostActivity, "لا توجد بيانات ", Toast.LENGTH_LONG).show();

                }

                return false;
            }
        });

        // Type 2 reloads the list as a financial confirmation query; anything else closes the screen
        OperationsAdapter.indexCallback = pickCallback = new OperationsAdapter.IndexCallback() {
            @Override
            public void onIndexPicked(int operType) {
                // Sets both statics before reloading, so loadOrders takes the JSON path with the
                // new operation code.
                if (operType == 2) {
                    queryType = operType;
                    operationCode = "GETFINCONF";
                    ordersList.clear();
                    // Removes the old row views right away instead of waiting for the next result
                    // to replace the adapter.
                    ordersRecycler.removeAllViews();
                    loadOrders();
                } else
                    finish();
            }
        };
    }

    @Override
    public void onDestroy() {
        // Only clears the static hook if it still points at this instance's callback, so a newer
        // instance's callback is not erased.
        if (OperationsAdapter.indexCallback == pickCallback) {
            OperationsAdapter.indexCallback = null;
        }
        super.onDestroy();
    }
}
