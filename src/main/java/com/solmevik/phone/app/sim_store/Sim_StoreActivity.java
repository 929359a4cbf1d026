/*
 * Shows SIM stock totals for one of four company tabs and launches the related SIM screens. Each
 * tab listener recolors the header, stores its number (1 to 4) in the static selectedTab and calls
 * requestTotals. Its callback splits the reply into a status field and two sections, then fills
 * the two counters from the row whose first column matches selectedTab. The same selectedTab is
 * sent as COMPANYID by openOperation and by the transfer button. onCreate must run before any
 * request, because the callbacks use activityContext, progressHud and the two counter views it
 * sets up.
 */
package com.solmevik.phone.app.sim_store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import aavax.xml.stream.ScreenText;
import app.handlers.ActionClickListener;
import app.galvitia.ui.ClientSimsCallback;
import app.galvitia.ui.ClientSimTotalsCallback;
import app.galvitia.ui.BackedAllCardsClickListener;
import app.galvitia.ui.HoldCardsClickListener;
import app.util.AppHelper;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.OperationAppActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.sim_NewService.New_Sim_Activity;
import com.solmevik.phone.app.sim_NewService.SIM_AllMissedActivity;
import com.solmevik.phone.app.sim_Service.OSR_3G_Activity;
import com.solmevik.phone.app.sim_Service.SIM_ChangeActivity;
import com.solmevik.phone.app.web.Crypto;
import com.kaopiz.kprogresshud.KProgressHUD;

public class Sim_StoreActivity extends BaseActivity {
    /**
     * Four tab headers; tapping one selects tabs 1, 2, 3 and 4 in that order.
     */
    public LinearLayout ymCard, youCard, sbfCard, yCard;

    public CardView cardBack, holdACard, successCard, failedCard,
            holdBCard, backedCard, readyCard,
            holdCCard, allCard, newSimCard, missedSimCard,changeLineSimCard,activate3gCard;

    /**
     * storageNumText shows the third column of the matching row in section 1 of the reply, and
     * customStorageNumText does the same for section 2.
     */
    public TextView ymText, youText, sbfText, yText, storageNumText,customStorageNumText;
    public View ymLine, youLine, yLine, sbfLine;
    /**
     * Static, so it is shared by every instance and keeps the last tab chosen after the activity
     * is closed and reopened; starts at 1.
     */
    public static int selectedTab = 1;
    public KProgressHUD progressHud;
    /**
     * Set to this in onCreate; used as the context for requests, toasts, dialogs and intents.
     */
    public   Sim_StoreActivity activityContext;
    /**
     * Holds the rows of the last section parsed; section 2 overwrites section 1 when both are
     * present.
     */
    public String[][] totalsRows;
    /**
     * Scratch buffer that holds the first three columns of the row being checked.
     */
    public String[] currentRow;
    public String requestType = "";
    /**
     * Holds the payload of the last totals request, always AppHelper.userName here.
     */
    public String requestUrl = "";


    /**
     * The request key joins the user phone, the current time in milliseconds, ReqTye and the
     * device info with "#", and userName is sent as the payload. Callers show progressHud first,
     * and every result path below dismisses it.
     */
    public final void requestTotals(final String userName, final String ReqTye) {
        try {
            final DoOperation OParray = new DoOperation((AppHelper.userPhone + "#" + System.currentTimeMillis() + "#" + ReqTye + "#" + Crypto.getDeviceInfo(activityContext))
                    , userName, activityContext);
            OParray.DoOper(new getReqResult() {
                @Override
                public void getValue(String result) {

                    // String.split treats the separator resource as a regular expression. A reply
                    // with no separator gives one field, so the success path then sets only the
                    // first counter.
                    String[] smsp_result = result.split(activityContext.getResources().getString(R.string.smstext_parser));
                    // Only the status field is upper-cased before it is compared, so "hold" counts
                    // the same as "HOLD". Any other status is treated as a failure.
                    if (!smsp_result[0].toUpperCase().equals(activityContext.getResources().getString(R.string.act_status_success))
                            && !smsp_result[0].toUpperCase().equals("HOLD"))
                    {
                        progressHud.dismiss();
                        storageNumText.setText("0");
                        customStorageNumText.setText("0");
                        // For fields ["X", "E12", "Denied"] the toast reads "(E12): Denied". With
                        // fewer than three fields the raw reply is shown instead.
                        if (smsp_result.length >= 3) {
                            Toast.makeText(activityContext, "(" + smsp_result[1] + "): " + smsp_result[2], Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activityContext, result, Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        progressHud.b();
                        progressHud.dismiss();
                        String[] Ym_data;
                        String[] customerYm_data;
                        // A section 1 that is empty or exactly "0" sets the counter to "0" through
                        // the else branch below.
                        if (smsp_result.length > 1 && !smsp_result[1].equals("") && !smsp_result[1].equals("0")) {
                            totalsRows = null;
                            // Rows are separated by "::", so "A::B" gives two rows. Each row is
                            // replaced by the array ScreenText.splitRow returns, so the width of 8 only fixes
                            // how many rows there are.
                            if (!smsp_result[1].equals("") && (Ym_data = smsp_result[1].split("::")).length > 0) {
                                int SIM_Totals_Columns = 8;
                                totalsRows = new String[Ym_data.length][SIM_Totals_Columns];
                                String[] tempColumnValue;
                                int i = 0;
                                for (String row_item : Ym_data) {
                                    tempColumnValue = ScreenText.splitRow(row_item, "!!0", "!!");
                                    totalsRows[i] = tempColumnValue;
                                    String firstColumn = tempColumnValue[0];
                                    i++;
                                }
                            }
                            else
                                Toast.makeText(activityContext, "لا توجد بيانات لعرضها", Toast.LENGTH_SHORT).show();
                            // If a row has fewer than three entries, the copy throws. The catch
                            // below toasts the exception message, and the counter keeps whatever
                            // was set before the throw.
                            currentRow = new String[3];
                            String[][] totalsRowsTemp = totalsRows;
                            if (totalsRowsTemp != null)
                                try {
                                    int ln = totalsRowsTemp.length;
                                    if (ln > 0) {
                                        // rows are per company; show the row of the selected one
                                        storageNumText.setText("0");
                                        for (String[] row : totalsRowsTemp) {
                                            for (int j = 0; j < 3; j++)
                                                currentRow[j] = row[j];
                                            // The first column is matched against the tab number
                                            // as decimal text. With rows ["1",a,"25"] and
                                            // ["2",b,"7"] and selectedTab 2, the counter shows
                                            // "7".
                                            if (currentRow[0].equals(String.valueOf(selectedTab)))
                                                storageNumText.setText(currentRow[2]);
                                        }
                                    }
                                } catch (Exception ex) {
                                    Toast.makeText(activityContext,ex.getMessage(),Toast.LENGTH_LONG).show();
                                }


                        } else {
                            storageNumText.setText("0");
                        }
                        // If the reply has two or fewer fields, customStorageNumText is not
                        // touched and keeps the value from an earlier reply.
                        if(smsp_result.length > 2) {
                                // Section 2 goes through the same steps as section 1, but fills
                                // the custom counter.
                                if (!smsp_result[2].equals("") && !smsp_result[2].equals("0")) {
                                    totalsRows = null;
                                    if (!smsp_result[2].equals("") && (customerYm_data = smsp_result[2].split("::")).length > 0) {
                                        int customerSIM_Totals_Columns = 8;
                                        totalsRows = new String[customerYm_data.length][customerSIM_Totals_Columns];
                                        String[] customerTempColumnValue;
                                        int i = 0;
                                        for (String row_item : customerYm_data) {
                                            customerTempColumnValue = ScreenText.splitRow(row_item, "!!0", "!!");
                                            totalsRows[i] = customerTempColumnValue;
                                            String firstColumn = customerTempColumnValue[0];
                                            i++;
                                        }
                                    }
                                    else
                                        Toast.makeText(activityContext, "لا توجد بيانات لعرضها", Toast.LENGTH_SHORT).show();
                                currentRow = new String[3];
                                String[][] totalsRowsTemp = totalsRows;
                                if (totalsRowsTemp != null)
                                    try {
                                        int ln = totalsRowsTemp.length;
                                        if (ln > 0) {
                                            customStorageNumText.setText("0");
                                            for (String[] row : totalsRowsTemp) {
                                                for (int j = 0; j < 3; j++)
                                                    currentRow[j] = row[j];
                                                if (currentRow[0].equals(String.valueOf(selectedTab)))
                                                    customStorageNumText.setText(currentRow[2]);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        Toast.makeText(activityContext,ex.getMessage(),Toast.LENGTH_LONG).show();
                                    }


                            } else {
                                customStorageNumText.setText("0");
                            }
                        }
                    }

                }

                // On error only the HUD is dismissed; both counters keep their earlier values.
                @Override
                public void getErrorValue(String result) {
                    progressHud.dismiss();
                }
            });
        } catch (Exception ex) {

            // Any exception thrown while building or sending the request ends here. The
            // access-denied dialog shows the exception message under the warning title.
            ex.printStackTrace();
            AppHelper.showAccessDeniedDialog(ex.getMessage(), activityContext.getResources().getString(R.string.act_warning),activityContext);

        }
    }

    /**
     * The layout must be set before any findViewById. The fields activityContext and progressHud
     * must be set before requestTotals runs, because its callbacks use both.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sim_dialog);
        activityContext=this;
        progressHud =new KProgressHUD(this);
        progressHud.c();
        progressHud.b = getResources().getColor(R.color.dialog);
        progressHud.e = 2;

        // The back button is looked up inside the toolbar inherited from the base class, not in
        // the content layout.
        ImageButton imgbtn=(ImageButton) toolbar.findViewById(R.id.btn_back);
        imgbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ymCard = (LinearLayout) findViewById(R.id.YMCard);
        youCard = (LinearLayout) findViewById(R.id.YouCard);
        sbfCard = (LinearLayout) findViewById(R.id.SbfCard);
        yCard = (LinearLayout) findViewById(R.id.YCard);
        cardBack = (CardView) findViewById(R.id.CardBack);

        ymText = (TextView) findViewById(R.id.txt_ym);
        youText = (TextView) findViewById(R.id.txt_you);
        sbfText = (TextView) findViewById(R.id.txt_sbf);
        yText = (TextView) findViewById(R.id.txt_y);
        storageNumText=(TextView) findViewById(R.id.storge_num);
        customStorageNumText=(TextView) findViewById(R.id.custom_st_num);

        holdACard = (CardView) findViewById(R.id.holdA_card);
        successCard = (CardView) findViewById(R.id.succes_card);
        failedCard = (CardView) findViewById(R.id.faild_card);
        holdBCard = (CardView) findViewById(R.id.holdB_card);
        backedCard = (CardView) findViewById(R.id.backed_card);
        readyCard = (CardView) findViewById(R.id.ready_card);
        holdCCard = (CardView) findViewById(R.id.holdC_card);
        allCard = (CardView) findViewById(R.id.all_card);
        ymLine = findViewById(R.id.ymline);
        youLine = findViewById(R.id.youline);
        yLine = findViewById(R.id.yline);
        sbfLine = findViewById(R.id.sbfline);

        // The first three cards open OperationAppActivity with order ids "0", "1" and "2" through
        // openOperation.
        holdACard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOperation("0");
            }
        });
        successCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOperation("1");
            }
        });
        failedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOperation("2");
            }
        });
        // The two hold cards get the values 0 and 1, as do the backed and all cards; the ready
        // card gets 4. Each listener also receives this activity.
        holdBCard.setOnClickListener(new HoldCardsClickListener(this, 0));
        backedCard.setOnClickListener(new BackedAllCardsClickListener(this, 0));
        readyCard.setOnClickListener(new ActionClickListener(4, this));
        holdCCard.setOnClickListener(new HoldCardsClickListener(this, 1));
        allCard.setOnClickListener(new BackedAllCardsClickListener(this, 1));

        Button simTransfer = (Button) findViewById(R.id.sim_transfer);
        simTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, Transfer_Sim.class);
                // The static simType is set before the activity starts, so Transfer_Sim reads the
                // tab that is current at tap time.
                Transfer_Sim.simType=String.valueOf(selectedTab);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityContext.startActivity(intent);
            }
        });
        final CardView userCard = (CardView) findViewById(R.id.user_card);
        userCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressHud.show();
                try {
                    // Uses the fixed type GETCLIENTUIMS and the payload userName plus "###". The
                    // reply goes to ClientSimsCallback with this activity, not to requestTotals.
                    final DoOperation OParray = new DoOperation((AppHelper.userPhone + "#" + System.currentTimeMillis() + "#GETCLIENTUIMS#" + Crypto.getDeviceInfo(activityContext))
                            , AppHelper.userName + "###", activityContext);
                    OParray.DoOper(new ClientSimsCallback(Sim_StoreActivity.this));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppHelper.showAccessDeniedDialog(ex.getMessage(),activityContext.getResources().getString(R.string.act_warning), activityContext);
                }
            }
        });
        final CardView customerCard = (CardView) findViewById(R.id.customer_card);
        customerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer request also updates the shared requestType and requestUrl fields.
                // A later tab tap sets them back to GETUIMTOTALS.
                requestType = "GETCLIENTSUIMTOTALS";
                requestUrl = AppHelper.userName;
                progressHud.show();
                String url = requestUrl;
                String type = requestType;
                try {
                    final DoOperation OParray = new DoOperation((AppHelper.userPhone + "#" + System.currentTimeMillis() + "#" + type + "#" + Crypto.getDeviceInfo(activityContext))
                            , url, activityContext);
                    // The reply is handled by ClientSimTotalsCallback, not by the parsing in
                    // requestTotals.
                    OParray.DoOper(new ClientSimTotalsCallback(Sim_StoreActivity.this));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppHelper.showAccessDeniedDialog(ex.getMessage(),activityContext.getResources().getString(R.string.act_warning), activityContext);
                }
            }
        });

        newSimCard = (CardView) findViewById(R.id.new_sim_card);
        missedSimCard = (CardView) findViewById(R.id.miss_sim_card);

        changeLineSimCard = findViewById(R.id.btn_change_line_sim);
        activate3gCard = findViewById(R.id.btn_3g_activate);
        changeLineSimCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SIM_ChangeActivity.titleText = getString(R.string.lyt_sim_change_title);
                Intent intent = new Intent(activityContext, SIM_ChangeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityContext.startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        activate3gCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OSR_3G_Activity.title =  activityContext.getResources().getString(R.string.act_other_3g_active_title);
                Intent intent = new Intent(activityContext, OSR_3G_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityContext.startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        newSimCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activityContext, New_Sim_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityContext.startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        missedSimCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activityContext, SIM_AllMissedActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityContext.startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        // Each tab listener colors its own text white and the others black, and shows only its own
        // underline. Only this first tab shows the 3G and change-line cards; the other three hide
        // them.
        ymCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                cardBack.setCardBackgroundColor(getResources().getColor(R.color.yemen_mobile));
                ymText.setTextColor(getResources().getColor(R.color.white));
                youText.setTextColor(getResources().getColor(R.color.black));
                sbfText.setTextColor(getResources().getColor(R.color.black));
                yText.setTextColor(getResources().getColor(R.color.black));

                ymLine.setBackgroundColor(getResources().getColor(R.color.white));
                youLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                yLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                sbfLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                requestType = "GETUIMTOTALS";
                requestUrl = AppHelper.userName;
                // selectedTab must be set before requestTotals, because its callback reads the
                // value when it picks the matching row.
                selectedTab = 1;
                progressHud.show();
                requestTotals(requestUrl, requestType);
                activate3gCard.setVisibility(View.VISIBLE);
                changeLineSimCard.setVisibility(View.VISIBLE);
            }
        });

        youCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                cardBack.setCardBackgroundColor(getResources().getColor(R.color.mtn_mobile));
                ymText.setTextColor(getResources().getColor(R.color.black));
                youText.setTextColor(getResources().getColor(R.color.white));
                sbfText.setTextColor(getResources().getColor(R.color.black));
                yText.setTextColor(getResources().getColor(R.color.black));

                ymLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                youLine.setBackgroundColor(getResources().getColor(R.color.white));
                yLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                sbfLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                activate3gCard.setVisibility(View.GONE);
                changeLineSimCard.setVisibility(View.GONE);

                requestType = "GETUIMTOTALS";
                requestUrl = AppHelper.userName;
                selectedTab = 2;
                progressHud.show();
                requestTotals(requestUrl, requestType);

            }
        });
        sbfCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //show line under selected sim
                ymLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                youLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                yLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                sbfLine.setBackgroundColor(getResources().getColor(R.color.white));

                cardBack.setCardBackgroundColor(getResources().getColor(R.color.sabafon_mobile));
                ymText.setTextColor(getResources().getColor(R.color.black));
                youText.setTextColor(getResources().getColor(R.color.black));
                sbfText.setTextColor(getResources().getColor(R.color.white));
                yText.setTextColor(getResources().getColor(R.color.black));

                activate3gCard.setVisibility(View.GONE);
                changeLineSimCard.setVisibility(View.GONE);

                //changing selected tab and update data
                requestType = "GETUIMTOTALS";
                requestUrl = AppHelper.userName;
                selectedTab = 3;

                progressHud.show();
                requestTotals(requestUrl, requestType);
            }
        });
        yCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //show line under selected sim
                ymLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                youLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                yLine.setBackgroundColor(getResources().getColor(R.color.white));
                sbfLine.setBackgroundColor(getResources().getColor(R.color.transparent));

                cardBack.setCardBackgroundColor(getResources().getColor(R.color.darkviolet));
                ymText.setTextColor(getResources().getColor(R.color.black));
                youText.setTextColor(getResources().getColor(R.color.black));
                sbfText.setTextColor(getResources().getColor(R.color.black));
                yText.setTextColor(getResources().getColor(R.color.white));

                activate3gCard.setVisibility(View.GONE);
                changeLineSimCard.setVisibility(View.GONE);

                requestType = "GETUIMTOTALS";
                requestUrl = AppHelper.userName;
                selectedTab = 4;
                progressHud.show();
                requestTotals(requestUrl, requestType);
            }
        });
        // The first load uses whatever selectedTab already holds: 1 on first launch, otherwise the
        // last tab chosen in an earlier instance. The header colors and card visibility stay as
        // the layout defines them until a tab is tapped.
        requestType = "GETUIMTOTALS";
        requestUrl = AppHelper.userName;

        progressHud.show();
        requestTotals(requestUrl, requestType);



    }


    /**
     * op is sent as ORDERID and the current tab number as COMPANYID, both as strings. setFlags
     * replaces any other flags with FLAG_ACTIVITY_NEW_TASK, whereas the other launches use
     * addFlags.
     */
    public final void openOperation(String op) {
        Intent intent = new Intent(activityContext, OperationAppActivity.class);
        intent.putExtra("ORDERID", op);
        intent.putExtra("COMPANYID", String.valueOf(selectedTab));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityContext.startActivity(intent);
    }


}
