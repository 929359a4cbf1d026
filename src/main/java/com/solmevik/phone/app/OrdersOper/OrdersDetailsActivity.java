/*
 * Shows one order's details while holding a reservation on it for manual processing. onCreate
 * sends a "ManualOpsReserve" request for the OrTransOID extra and hands the reply to a
 * ReserveCallback. resultHandler turns the String[][] in rows into TransferRecords and shows them
 * through an OperationsAdapter. Leaving by the toolbar back button or the system back key sends a
 * cancellation with code 3. The static OperationsAdapter.indexCallback is set here to close this
 * screen and open OrdersQueryActivity; onDestroy clears it only if it is still this instance's.
 */
package com.solmevik.phone.app.OrdersOper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.sim_Service.SIM_ImagePriview;
import com.solmevik.phone.app.web.Crypto;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import dorrotix.OperationsAdapter;
import dorrotix.TransferRecord;
import app.util.AppHelper;
import orderops.ReserveCallback;

public class OrdersDetailsActivity extends BaseActivity {
    public OrdersDetailsActivity context;
    /**
     * Static and overwritten for each row, so after a load it holds the id of the last row.
     */
    public static String currentOrderId;
    public String[][] rows;
    public ArrayList<TransferRecord> orders;
    /**
     * Static and only read in this activity: each TransferRecord built gets it as its last
     * argument.
     */
    public static String userId="";
    /**
     * Static; onCreate copies it into the toolbar title, so it must be set before the activity
     * starts.
     */
    public static String title="";
    public RecyclerView ordersRecycler;
    public KProgressHUD progressHud;
    public ImageView firstImage, secondImage, thirdImage;
    public LinearLayout imageLayout;
    /**
     * Remembers the callback this instance installed, so onDestroy clears the static slot only
     * while it still holds that callback.
     */
    private Object ownIndexCallback;

    @SuppressLint("HandlerLeak")
    public final Handler resultHandler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void handleMessage(Message msg) {
            // When rows is null, the handler goes straight to hiding the keyboard.
            if (rows != null) {
                try {
                    if (rows.length > 0) {

                        for (String[] row : rows) {
                            currentOrderId = row[0];
                            // Each row needs at least 24 columns, indexes 0 to 23. A shorter row
                            // throws, and the catch shows the exception message as a toast;
                            // earlier rows stay added. orders is not cleared, so a second message
                            // appends the rows again.
                            orders.add(new TransferRecord(row[0], row[1], row[2], row[3], row[4],
                                    row[5], row[6], row[7], row[8], row[9], row[10], row[11], row[12], row[13], row[14],
                                    row[15], row[16], row[17], row[18], row[19], row[20], row[21], row[22], row[23], userId));

                        }


                        // A new adapter is set on each message, covering the whole accumulated
                        // list.
                        OperationsAdapter adapter = new OperationsAdapter(orders, 12, context);
                        ordersRecycler.setLayoutManager(new LinearLayoutManager(context));
                        ordersRecycler.setAdapter(adapter);

                    }
                } catch (Exception ex) {
                    Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                }


            }
            AppHelper.hideKeyboard(context);

        }
    };

    public final void cancelReservation() {
        try {
            // The token fields are the phone number, the current time in milliseconds,
            // "ManualOpsExec" and the device info, joined with '#'.
            String token = AppHelper.userPhone + "#" + System.currentTimeMillis() + "#" + "ManualOpsExec" + "#" + Crypto.getDeviceInfo(context);
            // Uses the same eleven-field layout as the rejection message: order id, code 3, eight
            // empty fields and a final 0; "id#3#########0" splits into exactly that.
            String info = getIntent().getExtras().getString("OrTransOID") + "#3#########0";
            new DoOperation(token, info, context)
                    .DoOper(new getReqResult() {
                        @Override
                        public void getValue(String data) {
                            String[] values = data.split("#");
                            // The first reply field is upper-cased before it is compared with the
                            // success string and with "HOLD"; either match counts as cancelled.
                            if (values[0].toUpperCase().equals(context.getResources().getString(R.string.act_status_success)) || values[0].toUpperCase().equals("HOLD")) {
                                Toast.makeText(context, "تم الغاء حجز تنفيذ الطلب", Toast.LENGTH_LONG).show();
                            } else {
                                // With at least three fields, the dialog shows "(code): text"; for
                                // example, "FAIL#12#Busy" gives "(12): Busy". Otherwise it shows
                                // the raw reply.
                                if (values.length >= 3)
                                    AppHelper.showAccessDeniedDialog("(" + values[1] + "): " + values[2], context.getResources().getString(R.string.act_fail), context);
                                else
                                    AppHelper.showAccessDeniedDialog(data, context.getResources().getString(R.string.act_fail), context);
                            }
                        }

                        // Transport errors produce no message, and the outer catch swallows any
                        // exception, such as launch extras without OrTransOID, so leaving the
                        // screen is never blocked by the cancel.
                        @Override
                        public void getErrorValue(String data) {

                        }
                    });

        } catch (Exception ignored) {

        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.solmevik.phone.app.R.layout.orders_activity);
        context = this;
        ((TextView) toolbar.findViewById(com.solmevik.phone.app.R.id.title_text)).setText(title);
        ImageButton backButton = toolbar.findViewById(R.id.btn_back);
        backButton.setOnClickListener(v ->
                {
                    // The cancel request is only started here; finish does not wait for its reply.
                    cancelReservation();
                    finish();
                }
        );

        KProgressHUD udLoading = new KProgressHUD(context);
        udLoading.c();
        udLoading.b = getResources().getColor(R.color.dialog);
        udLoading.e = 2;
        progressHud = udLoading;
        orders = new ArrayList<>();
        ordersRecycler = findViewById(com.solmevik.phone.app.R.id.orders_recycler);
        imageLayout = (LinearLayout) findViewById(R.id.img_lay);
        firstImage = (ImageView) findViewById(R.id.img1);
        secondImage = (ImageView) findViewById(R.id.img2);
        thirdImage = (ImageView) findViewById(R.id.img3);

        // Each image passes its drawable to the preview through the static
        // SIM_ImagePriview.imageDrawable, which is set before startActivity.
        firstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SIM_ImagePriview.imageDrawable = firstImage.getDrawable();
                String title = context.getResources().getString(R.string.sim_image_priview_title);
                Intent in = new Intent(context, SIM_ImagePriview.class);
                context.startActivity(in);
            }
        });
        secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SIM_ImagePriview.imageDrawable = secondImage.getDrawable();
                String title = context.getResources().getString(R.string.sim_image_priview_title);
                Intent in = new Intent(context, SIM_ImagePriview.class);
                context.startActivity(in);
            }
        });
        thirdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SIM_ImagePriview.imageDrawable = thirdImage.getDrawable();
                String title = context.getResources().getString(R.string.sim_image_priview_title);
                Intent in = new Intent(context, SIM_ImagePriview.class);
                context.startActivity(in);
            }
        });
        // onCreate needs launch extras that contain OrTransOID.
        String oId = getIntent().getExtras().getString("OrTransOID");
        progressHud.show();
        String smstextParserText = context.getResources().getString(R.string.smstext_parser);
        // The separator is the smstext_parser resource; two separators in a row leave the second
        // field empty, where cancelReservation sends a timestamp.
        String msg = AppHelper.userPhone + smstextParserText + smstextParserText + "ManualOpsReserve" + smstextParserText +
                Crypto.getDeviceInfo(context);
        // Here the order id is the second DoOperation argument, in the same position as info in
        // cancelReservation.
        DoOperation operation = new DoOperation(msg, oId, context);
        operation.DoOper(new ReserveCallback(this));
        // Replaces any callback another screen installed; the index argument is unused, and any
        // call closes this screen and opens OrdersQueryActivity.
        OperationsAdapter.indexCallback = index -> {
           finish();
                   Intent intent = new Intent(OrdersDetailsActivity.this.context, OrdersQueryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    OrdersDetailsActivity.this.context.startActivity(intent);
        };
        ownIndexCallback = OperationsAdapter.indexCallback;
    }
    @Override
    protected void onDestroy() {
        // Clears the static callback only if no later screen has replaced it.
        if (OperationsAdapter.indexCallback == ownIndexCallback) {
            OperationsAdapter.indexCallback = null;
        }
        super.onDestroy();
    }
    @Override
    public final void onBackPressed() {
        // The system back key cancels the reservation in the same way as the toolbar back button.
        cancelReservation();
        super.onBackPressed();
    }

}
