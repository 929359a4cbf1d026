/*
 * Shows the categories of one network as a searchable, pull-to-refresh list and opens an action
 * sheet for a tapped category. initViews shows a progress dialog and calls loadCategories, whose
 * sendOperation request returns a separator-split reply. Its payload goes to
 * CategoryMessageHandler on a WorkerThread, and handleMessage later turns the rows array into
 * ChannelItem entries and a new CardAdapter. A tap copies the row's fields into the static fields
 * and arms itemClickListener, which shows the action sheet; onOptionSelected then imports stock,
 * edits or deletes. The static networkId and title must be set before initViews runs.
 */
package com.solmevik.phone.app.wifi_service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.wifi.listeners.CardAdapter;
import app.wifi.listeners.CategoryMessageHandler;
import app.wifi.listeners.ChannelItem;
import cards.DeleteCategoryListener;
import cards.WorkerThread;

import app.handlers.ActionSheetRunnable;
import app.util.AppHelper;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.BackStackHost;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.web.Crypto;

import aavax.xml.stream.ScreenText;

import app.dialogs.DialogHelper;

import app.payment.listeners.StringResUtils;

import app.json.JsonSerializer;

import java.util.ArrayList;

import callbacks.CategoryRefreshListener;

import org.json.JSONObject;

/**
 * Category list for one network. The static fields hold the last tapped category so
 * onOptionSelected can read it after the action sheet closes. They are shared by every instance.
 */
public class Get_Cat_Activity extends LinearLayout implements BackStackHost.ChoiceListener {

    public RecyclerView recyclerView;
    public ArrayList<ChannelItem> items;
    public static String catName, unit, cabinet, catId, price, description;
    public String[][] rows;
    public CardAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public ProgressDialog progressDialog;
    public String[] selectedRow;
    public static String networkId, title;
    public SearchView searchView;
    public final Context context;

    /**
     * Only inflates card_payment_activity and adds it as a child; views are looked up in
     * initViews, which must be called before any other method here touches them.
     */
    public Get_Cat_Activity(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        addView(LayoutInflater.from(getContext()).inflate(R.layout.card_payment_activity, null));
    }

    public final void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        searchView = findViewById(R.id.search_v);
        // items must exist before loadCategories, because the reply path clears it and
        // handleMessage appends to it.
        items = new ArrayList<>();
        ((TextView)findViewById(R.id.Nw_title)).setText(title);
        items.clear();
        showProgressDialog();
        loadCategories();
        refreshLayout = findViewById(R.id.pullToRefresh_);
        refreshLayout.setOnRefreshListener(new CategoryRefreshListener(2, this));
        // Both callbacks filter the current adapter; the null check covers typing before the first
        // reply has built one. Returning false leaves the SearchView's own handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                if (adapter != null)
                    adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (adapter != null)
                    adapter.getFilter().filter(query);
                return false;
            }
        });

        // onItemClick runs when RecyclerClickListener's gesture detector reports a single tap-up
        // over a row.
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(context, recyclerView ,new ItemClickCallback() {
            @Override
            public void onItemClick(int position, View view) {
                // The number was stored as "( "+row[0]+" )", so "( 12 )" loses both parentheses
                // and is trimmed to "12".
                catId = items.get(position).number.replace("(", "").replace(")", "").trim();
                catName = items.get(position).title.trim();
                // With row[2] "500" the stored text ends in "500 ريال "; trim drops that last
                // space, so the "ريال " replace finds nothing and price keeps leading spaces and
                // the currency word, which onOptionSelected strips later.
                price = items.get(position).province.trim().replace("سعر الفئة :", "").replace("ريال ", "");
                // Removes the hyphen added in front of row[6].
                description = items.get(position).address.trim().replaceFirst("^-", "");
                cabinet = items.get(position).cabinet.trim();
                unit = items.get(position).governorate.trim();
                // From now on a click on this row view runs itemClickListener.
                view.setOnClickListener(itemClickListener);
            }
            @Override
            public void onItemLongClick() {

            }
        }));
}

    /**
     * Builds and shows the three-option action sheet. The context must be both an Activity and a
     * Manage_Cat_Activity, or the casts throw.
     */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Copies the selected row; the copy is not used further.
            String[] row = new String[selectedRow.length];
            // selectedRow needs at least seven entries, or these copies throw.
            row[0] = selectedRow[0];
            row[1] = selectedRow[1];
            row[2] = selectedRow[2];
            row[3] = selectedRow[3];
            row[4] = selectedRow[4];
            row[5] = selectedRow[5];
            row[6] = selectedRow[6];
            // The order of these titles fixes the indices 0, 1 and 2 handled in onOptionSelected.
            String[] titles = new String[]{
                    context.getResources().getString(R.string.act_add_card_storage),
                    context.getResources().getString(R.string.txt_update_cat),
                    context.getResources().getString(R.string.txt_delet_cat)};
            new BackStackHost();
            Activity activity = (Activity) context;
            FragmentManager fragmentManager = ((Manage_Cat_Activity)context).getSupportFragmentManager();
            String cancelTitle = context.getResources().getString(R.string.lyt_cancel);
            String name = BackStackHost.class.getName();
            Bundle bundle = new Bundle();
            bundle.putString("cancel_button_title", cancelTitle);
            bundle.putStringArray("other_button_titles", titles);
            bundle.putBoolean("cancelable_ontouchoutside", true);
            // This second put replaces the first, so the sheet receives false for this key.
            bundle.putBoolean("cancelable_ontouchoutside", false);
            BackStackHost sheet = (BackStackHost) Fragment.instantiate(activity, name, bundle);
            // Routes the sheet's onOptionSelected and onDismiss calls back to this view.
            sheet.choiceListener = Get_Cat_Activity.this;
            // The sheet is shown only while its dismissed flag is set and the fragment manager has
            // not saved its state. Posting the runnable defers the show to a later pass of the
            // message queue.
            if (sheet.dismissed && !fragmentManager.isStateSaved()) {
                sheet.dismissed = false;
                new Handler().post(new ActionSheetRunnable(sheet, fragmentManager));
            }
        }
    };
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public final void handleMessage(Message msg) {
            final Context ctx = context;
            if (rows != null) {
                try {
                    if (rows.length > 0) {
                        for (String [] row : rows) {
                            // selectedRow is overwritten on every pass, so after the loop it holds
                            // a copy of the last row.
                            selectedRow = new String[row.length];
                            int i = 0;
                            for (String str : row) {
                                selectedRow[i] = str;
                                i++;
                            }
                            // Each row needs at least seven entries: row[0] becomes the bracketed
                            // number, row[2] the price label, and row[6] the hyphen-prefixed text
                            // that onItemClick strips again.
                            items.add(new ChannelItem(0, row[1],
                                    "( "+row[0]+" )","سعر الفئة :  "+row[2]+" ريال ",
                                    row[3],"-"+row[6], row[4],
                                    "1", false));
                        }
                        // A new adapter replaces the old one each time; the search listener reads
                        // the adapter field, so it filters the new one.
                        adapter = new CardAdapter(ctx, items);
                        recyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
                        recyclerView.setAdapter(adapter);
                    }
                } catch (Exception ex) {
                    // Any failure while building the list, such as a short row, is shown as a
                    // toast instead of crashing.
                    Toast.makeText(ctx, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            // Runs whether or not rows is set, and needs the context to be an Activity.
            AppHelper.hideKeyboard((Activity) ctx);
        }
    };

    /**
     * Each call creates a new dialog and replaces the field, and both initViews and refresh call
     * it.
     */
    public final void showProgressDialog() {
        final Context ctx = context;
        progressDialog =
                new ProgressDialog(ctx,
                        Integer.parseInt(ctx.getResources().getString(R.string.act_dialog_style)));
        progressDialog.setTitle(ctx.getResources().getString(R.string.act_sending_id));
        progressDialog.setMessage(ctx.getResources().getString(R.string.act_waiting_id));
        // Back and outside touches cannot close it; only the cancel button, through
        // DismissOnClickListener, or a server reply does.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                ctx.getResources().getString(R.string.lyt_cancel),
                new DismissOnClickListener());
        progressDialog.show();
    }

    /**
     * vl selects how a successful reply is handled: "0" builds the list, while "2" and "3" reload
     * it. opr and body are each encrypted with AppHelper.userCode, wrapped in an AppRequestTyped
     * and sent as JSON under "DoReqOp".
     */
    public final void sendOperation(String vl,String opr, String body) {
        final Context ctx = context;
        try{
            AppRequestTyped<String> reqjob = new AppRequestTyped<>();
            JsonSerializer serializer =  new JsonSerializer();
            reqjob.AppId = AppHelper.agentVersion;
            // userEmail must parse as a long; otherwise the NumberFormatException lands in the
            // catch below.
            reqjob.UserOID = Long.parseLong(AppHelper.userEmail);
            reqjob.UserToken = Crypto.encrypt(opr, AppHelper.userCode);
            reqjob.OperationToken = Crypto.encrypt(body, AppHelper.userCode);
            JSONObject noe =new JSONObject(serializer.toJson(reqjob));
            DoOperation op = new DoOperation(ctx, noe, "DoReqOp");
            op.SenReqDate(new getReqResult() {
                @Override
                public void getValue(String value) {
                    if(progressDialog!= null)progressDialog.dismiss();
                    // The reply is split on the smstext_parser string: field 0 is the status,
                    // compared case-insensitively, and field 2 is the payload or error text.
                    String[] results = StringResUtils.splitByResource(ctx, R.string.smstext_parser, value);
                    refreshLayout.setRefreshing(false);
                    // OK and HOLD are treated alike; any status other than OK, HOLD or ERROR is
                    // ignored without a message.
                    if ((results[0].toUpperCase().equals("OK")) ||
                            (results[0].toUpperCase().equals("HOLD"))) {
                        switch (vl){
                            case "0":{
                                // An empty third field means the network has no categories, so a
                                // warning is shown and no worker is started.
                                if (results[2].equals("") && results[2].length() == 0) {
                                    ScreenText.showMessage(ctx, R.string.act_warning,
                                            "لم يتم اضافة اي فئة  الى الشبكة الرجاء إضافة فئة جديدة او التواصل مع مدير النظام  ",ctx);
                                }else {
                                    // The raw payload goes to CategoryMessageHandler on a
                                    // WorkerThread; the list itself is built later in handler.
                                    new WorkerThread(new CategoryMessageHandler(Get_Cat_Activity.this, results[2])).start();
                                }
                            } break;
                            case "2":
                            case "3":{
                                // After an edit or delete the old items are dropped and a fresh
                                // "0" request rebuilds the list.
                                items.clear();
                                loadCategories();
                            }break;
                        }
                    } else if (results[0].toUpperCase().equals("ERROR")) {
                        ScreenText.showMessage(ctx, R.string.act_error, results[2], ctx);
                    }
                }
                @Override
                public void getErrorValue(String value) {
                    if(progressDialog!= null)progressDialog.dismiss();
                    if(refreshLayout!= null)refreshLayout.setRefreshing(false);
                }
            });
        }catch (Exception ex){
            // Reached on failures while building or sending the request, such as a non-numeric
            // userEmail.
            ex.printStackTrace();
            if(progressDialog!= null)progressDialog.dismiss();
            if(refreshLayout!= null)refreshLayout.setRefreshing(false);
            ScreenText.showMessage(ctx, R.string.act_warning, ex.getMessage(), ctx);
        }
    }

    /**
     * Reloads the list from the server (the categories tab of Manage_Cat_Activity).
     */
    public final void refresh() {
        // Clearing first keeps the reply from appending the same categories a second time.
        items.clear();
        showProgressDialog();
        loadCategories();
    }

    /**
     * The opr string joins userPhone, the current time in milliseconds, "MANAGEWIFICAT" and the
     * device info with the separator S. The body is "0", S, networkId, so networkId "7" gives
     * "0S7".
     */
    public final void loadCategories(){
        final Context ctx = context;
        String separator = ctx.getResources().getString(R.string.smstext_parser);
        sendOperation("0",AppHelper.userPhone + separator
                + AppHelper.getCurrentTimeMillis() + separator + "MANAGEWIFICAT" + separator +
                Crypto.getDeviceInfo(ctx), "0"+separator+networkId);
    }

    @Override
    public final void onDismiss() {

    }

    @Override
    public final void onOptionSelected(int index) {
        final Context ctx = context;
        switch (index) {
            case 0:
                // The names are crossed: the "NWId" extra receives catId and "NWName" receives
                // catName, while the title uses catName.
                String NWId = catName;
                String NWName = catId;
                Intent importIntent = new Intent(ctx, Read_From_Excle.class);
                Read_From_Excle.title ="اضافة مخزون لـ "+NWId;
                importIntent.putExtra("NWId", NWName);
                importIntent.putExtra("NWName", NWId);
                ctx.startActivity(importIntent);
                break;
            case 1:
                // Opens Add_Cat_Activity in edit mode with the stored values and operation type
                // "2". Its static title is set before the start so the screen can read it.
                Intent intent = new Intent(ctx, Add_Cat_Activity.class);
                Add_Cat_Activity.title = "تعديل البيانات لـ  "+catName;
                intent.putExtra("NWId", networkId);
                intent.putExtra("Cat_Name", catName);
                intent.putExtra("Cat_id", catId);
                intent.putExtra("Cat_price", price.replace("ريال",""));
                intent.putExtra("Cat_Desc", description);
                intent.putExtra("Cat_Unit", unit);
                intent.putExtra("Cat_Cab", cabinet);
                intent.putExtra("UpdateState", true);
                intent.putExtra("btnTxt", "تعديل البيانات");
                intent.putExtra("oprType", "2");
                ctx.startActivity(intent);
                break;
            case 2:
                // DialogHelper.listener is static, so it must be set before show for the reply to
                // reach this view.
                DialogHelper.callback = new DeleteCategoryListener(this);
                DialogHelper.show(ctx,
                        ctx.getResources().getString(R.string.act_delet_cat_alert) +
                                ctx.getResources().getString(R.string.act_qMark),
                        ctx.getResources().getString(R.string.act_warning),
                        ctx.getResources().getString(R.string.act_yes),
                        ctx.getResources().getString(R.string.act_no));
                break;
        }
    }

    /**
     * onItemClick comes from a single tap through RecyclerClickListener, and onItemLongClick from
     * a long press through ClickGestureListener.
     */
    public interface ItemClickCallback {
        void onItemClick(int position, View itemView);

        void onItemLongClick();
    }

    /**
     * Watches touches without consuming them and turns single taps over a row into onItemClick
     * calls.
     */
    public static final class RecyclerClickListener implements RecyclerView.OnItemTouchListener {
        public final ItemClickCallback listener;
        public final GestureDetector gestureDetector;

        public RecyclerClickListener(Context context, RecyclerView recyclerView, ItemClickCallback
                itemClickCallback) {
            this.listener = itemClickCallback;
            this.gestureDetector = new GestureDetector(context, new ClickGestureListener(recyclerView,
                    itemClickCallback));
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            // Events outside any row, or with no listener, never reach the gesture detector.
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child != null) {
                if (listener != null && gestureDetector.onTouchEvent(event)) {
                    listener.onItemClick(recyclerView.getChildAdapterPosition(child), child);
                }
            }
            // Returning false lets the RecyclerView scroll and pass the event on to the row.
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
