package com.solmevik.phone.app.wifi_service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solmevik.phone.app.BackStackHost;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.web.Crypto;

import app.dialogs.DialogHelper;
import app.handlers.ActionSheetRunnable;
import app.handlers.AppState;
import app.json.JsonSerializer;
import app.payment.listeners.StringResUtils;
import app.util.AppHelper;
import app.wifi.listeners.CardAdapter;
import app.wifi.listeners.ChannelItem;
import app.wifi.listeners.ManageNetWorkConfirmListener;
import app.wifi.listeners.ManageNetWorkResultListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The agent's own WiFi networks (second panel of WiFiActivity). start() loads them with
 * MANAGEWIFINET operation "0" (reply OK#x#<NwID!!name!!address!!prov!!gov::...>); a tap on a network
 * offers its categories (Manage_Cat_Activity) or its deletion (operation "3" with the network id,
 * after confirmation; the reply is shown by ManageNetWorkResultListener).
 */
public class ManageNetWork_Activity extends LinearLayout implements BackStackHost.ChoiceListener {

    public final Context context;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public SearchView searchView;
    public ArrayList<ChannelItem> items;
    public CardAdapter adapter;
    /**
     * Id and name of the tapped network; the delete request and the report title read them.
     */
    public String slotId, networkName;
    public String reportTitle;
    private boolean wired;

    public ManageNetWork_Activity(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addView(LayoutInflater.from(getContext()).inflate(R.layout.card_payment_activity, null));
    }

    /**
     * Wires the list the first time and (re)loads it from the server on every call.
     */
    public final void start() {
        if (!wired) {
            wired = true;
            items = new ArrayList<>();
            recyclerView = findViewById(R.id.recycler_view);
            searchView = findViewById(R.id.search_v);
            refreshLayout = findViewById(R.id.pullToRefresh_);
            ((TextView) findViewById(R.id.Nw_title)).setText(context.getResources().getString(R.string.txt_wifi));
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadNetworks();
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (adapter != null) adapter.getFilter().filter(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    if (adapter != null) adapter.getFilter().filter(query);
                    return false;
                }
            });
            recyclerView.addOnItemTouchListener(new ItemTouchListener(context, recyclerView, new ItemLongPressListener() {
                @Override
                public void onClick(View view, int position) {
                    if (position < 0 || position >= items.size()) {
                        return;
                    }
                    slotId = items.get(position).number.trim();
                    networkName = items.get(position).title.trim();
                    showActions();
                }
            }));
        }
        AppState.showProgress(context);
        loadNetworks();
    }

    public final void loadNetworks() {
        String sep = context.getResources().getString(R.string.smstext_parser);
        sendRequest("0", AppHelper.userPhone + sep + AppHelper.getCurrentTimeMillis() + sep + "MANAGEWIFINET" + sep
                + Crypto.getDeviceInfo(context), "0");
    }

    /**
     * Sends one MANAGEWIFINET operation through DoReqOp: opr is the user token and body the
     * operation token, both encrypted with the user key. vl "0" fills the list; any other operation
     * goes to ManageNetWorkResultListener.
     */
    public final void sendRequest(final String vl, String opr, String body) {
        try {
            AppRequestTyped<String> request = new AppRequestTyped<>();
            JsonSerializer serializer = new JsonSerializer();
            request.AppId = AppHelper.agentVersion;
            request.UserOID = Long.parseLong(AppHelper.userEmail);
            request.UserToken = Crypto.encrypt(opr, AppHelper.userCode);
            request.OperationToken = Crypto.encrypt(body, AppHelper.userCode);
            DoOperation op = new DoOperation(context, new JSONObject(serializer.toJson(request)), "DoReqOp");
            if (vl.equals("0")) {
                op.SenReqDate(new getReqResult() {
                    @Override
                    public void getValue(String value) {
                        AppState.dismissProgress();
                        refreshLayout.setRefreshing(false);
                        showNetworks(value);
                    }

                    @Override
                    public void getErrorValue(String value) {
                        AppState.dismissProgress();
                        refreshLayout.setRefreshing(false);
                    }
                });
            } else {
                op.SenReqDate(new ManageNetWorkResultListener(this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppState.dismissProgress();
            aavax.xml.stream.ScreenText.showMessage(context, R.string.act_warning, ex.getMessage(), context);
        }
    }

    public final void showNetworks(String value) {
        String[] results = StringResUtils.splitByResource(context, R.string.smstext_parser, value);
        String status = results[0].toUpperCase();
        if (status.equals("OK") || status.equals("HOLD")) {
            items.clear();
            String data = results.length > 2 ? results[2] : "";
            if (data.equals("")) {
                aavax.xml.stream.ScreenText.showMessage(context, R.string.act_warning, "لا توجد لديك شبكات، أضف شبكة جديدة", context);
            } else {
                for (String row : data.split("::")) {
                    String[] f = aavax.xml.stream.ScreenText.splitRow(row, "!!0", "!!");
                    if (f.length < 5) {
                        continue;
                    }
                    String prov = AppState.prefs.getAdministrationLabel("PROV", f[3], "");
                    String city = AppState.prefs.getAdministrationLabel("GOV", f[3], f[4]);
                    items.add(new ChannelItem(0, f[1], f[0].trim(), prov + " - ", city + " - ", f[2], "", "1", false));
                }
            }
            adapter = new CardAdapter(context, items);
            recyclerView.setAdapter(adapter);
        } else if (status.equals("ERROR") && results.length > 2) {
            aavax.xml.stream.ScreenText.showMessage(context, R.string.act_error, results[2], context);
        }
    }

    /**
     * The action sheet of the tapped network: its categories, or its deletion.
     */
    public final void showActions() {
        String[] titles = new String[]{
                "فئات الشبكة",
                "حذف الشبكة"};
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("cancel_button_title", context.getResources().getString(R.string.lyt_cancel));
        bundle.putStringArray("other_button_titles", titles);
        bundle.putBoolean("cancelable_ontouchoutside", true);
        BackStackHost sheet = (BackStackHost) Fragment.instantiate((Activity) context, BackStackHost.class.getName(), bundle);
        sheet.choiceListener = this;
        if (sheet.dismissed && !fragmentManager.isStateSaved()) {
            sheet.dismissed = false;
            new Handler().post(new ActionSheetRunnable(sheet, fragmentManager));
        }
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onOptionSelected(int index) {
        switch (index) {
            case 0:
                Manage_Cat_Activity.title = "فئات الشبكة - " + networkName;
                Intent intent = new Intent(context, Manage_Cat_Activity.class);
                intent.putExtra("NWId", slotId);
                intent.putExtra("NWName", networkName);
                context.startActivity(intent);
                break;
            case 1:
                reportTitle = "حذف الشبكة " + networkName;
                // The listener is static, so it is set right before the dialog is shown.
                DialogHelper.callback = new ManageNetWorkConfirmListener(this);
                DialogHelper.show(context,
                        "هل تريد حذف الشبكة " + networkName + context.getResources().getString(R.string.act_qMark),
                        context.getResources().getString(R.string.act_warning),
                        context.getResources().getString(R.string.act_yes),
                        context.getResources().getString(R.string.act_no));
                break;
        }
    }

    /**
     * Tap or long press on a network row.
     */
    public interface ItemLongPressListener {
        void onClick(View view, int position);
    }

    /**
     * Feeds the list's touches to a gesture detector and reports completed taps on a row.
     */
    public static final class ItemTouchListener implements RecyclerView.OnItemTouchListener {
        public final ItemLongPressListener listener;
        public final GestureDetector gestureDetector;

        public ItemTouchListener(Context context, RecyclerView recyclerView, ItemLongPressListener listener) {
            this.listener = listener;
            this.gestureDetector = new GestureDetector(context, new RecyclerLongPressListener(recyclerView, listener));
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child != null && listener != null && gestureDetector.onTouchEvent(event)) {
                listener.onClick(child, recyclerView.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
