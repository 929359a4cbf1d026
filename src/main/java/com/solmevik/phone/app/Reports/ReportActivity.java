/*
 * Hub screen for reports. Each card launches a report screen, first writing that screen's static
 * inputs (title, account filter, report type) before startActivity. userAccount holds the user
 * picked through UsersList, whose static callback fills it and the account views. The reset button
 * clears it. The detail report goes through PickerActivity: the static reportListener registered
 * here builds the search strings from the returned filters and sends them with DoOperation and a
 * ReportCallback.
 */
package com.solmevik.phone.app.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.sim_store.UsersList;
import com.solmevik.phone.app.web.Crypto;

import app.handlers.AppState;
import app.reports.DetailResultListener;
import app.reports.ReportCallback;
import app.galvitia.ui.UserPickCallback;
import app.util.AppHelper;

public class ReportActivity extends BaseActivity {
    /**
     * Points at this activity, so the anonymous listeners can use it as their Context.
     */
    public ReportActivity context;
    public TextView titleText;
    /**
     * Static title, read once into the toolbar in onCreate, so it must be set before this screen
     * is created.
     */
    public static String pageTitle;
    /**
     * An empty userAccount means no user is selected; the report requests then fall back to
     * AppHelper.userName.
     */
    public String selectedTitle,userAccount="";
    public TextView accountView,accountNameView,userTypeView;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
    context =this;

        if(getIntent().getBooleanExtra("EXIT",false)){
            finish();
        }
        titleText = (TextView) toolbar.findViewById(R.id.title_text);
        titleText.setText(pageTitle);
        ImageButton bckButton = (ImageButton) toolbar.findViewById(R.id.btn_back);
        bckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        Button btnReset = findViewById(R.id.reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both the displayed user and userAccount, so later reports go back to the
                // empty-account fallback.
                accountNameView.setText("");
                userTypeView.setText("");
                accountView.setText("");
                userAccount = "";
            }
        });

        CardView repTotalsCard = (CardView)findViewById(R.id.btn_total_rep);
        repTotalsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Every TotalPaymentActivity launch sets screenTitle, accountFilter and reportType
            	// first. That screen calls equals on reportType in onCreate, so reportType must be
            	// non-null before it starts.
            	Intent intent =new Intent(context,TotalPaymentActivity.class);
                TotalPaymentActivity.screenTitle =getString(R.string.lyt_report_total_title);
                // Passes the current selection as it stands, which may be an empty string when no
                // user is picked.
                TotalPaymentActivity.accountFilter=userAccount;
                // "TRTotals" is the only report type for which TotalPaymentActivity shows its
                // deposit/deduction segment and lists all transactions.
                TotalPaymentActivity.reportType = "TRTotals";
            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	context.startActivity(intent);

            }
        });

        CardView commissionTotalsCard = (CardView)findViewById(R.id.btn_commission_rep);
        commissionTotalsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(context,TotalPaymentActivity.class);
                TotalPaymentActivity.screenTitle = "تقرير العمولة";
                TotalPaymentActivity.accountFilter=userAccount;
                TotalPaymentActivity.reportType = "CommissionTotals";
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
        CardView repTotalsReceivedCard = (CardView)findViewById(R.id.btn_received_amount_rep);
        repTotalsReceivedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(context,TotalPaymentActivity.class);
                TotalPaymentActivity.screenTitle = "تقرير الحصالة";
                TotalPaymentActivity.accountFilter=userAccount;
                TotalPaymentActivity.reportType = "RecivedDiffTotals";
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });


        CardView account_rep_menu_item = (CardView) findViewById(R.id.btn_detail_rep);
        account_rep_menu_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getString(R.string.lyt_report_details_title);
                selectedTitle = getString(R.string.lyt_report_details_title);
                // Posting to balanceView runs the launch after the current UI event finishes, in
                // the same way as AccountReportRunnable.
                balanceView.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent =new Intent(context,PickerActivity.class);
                        PickerActivity.screenTitle = "التقرير التفصيلي";
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                    }
                });

            }
        });
        CardView accountsReps = (CardView) findViewById(R.id.btn_reports);
        // The account-report card is handled by a separate listener class, which reads this
        // activity's userAccount and selectedTitle fields.
        accountsReps.setOnClickListener(new AccountReportClickListener(ReportActivity.this));

        CardView telTrCard = findViewById(R.id.btn_in_out_trans);
        telTrCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(context,InandOutTransferActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
startActivity(intent);

            }
        });
        CardView remmtncCard = findViewById(R.id.btn_remm_rep);
        remmtncCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(context,RemmtncReportActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
startActivity(intent);

            }
        });
        CardView allPayCard = (CardView) findViewById(R.id.all_pay_card);
        allPayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(context,TotalPaymentActivity.class);
                TotalPaymentActivity.screenTitle = "اجمالي التحصيلات";
                TotalPaymentActivity.accountFilter=userAccount;
                TotalPaymentActivity.reportType = "CollectTotals";
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        CardView payRepCard = (CardView) findViewById(R.id.pay_rep_card);
        payRepCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before launching PaymentOperActivity, which gets no intent extras.
                PaymentOperActivity.extraData = "1";
                Intent intent = new Intent(context, PaymentOperActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });

        // Static hook: PickerActivity calls onResult on whichever screen registered last. Nothing
        // is sent unless accepted is true.
        PickerActivity.reportListener = new DetailResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(boolean accepted, String clearedFilter, String accountId, String numState, String endDate, String beginDate, String spName) {
                if (accepted) {
                    AppState.showProgress(context);

                    try {
                        String _pos = context.getResources().getString(R.string.smstext_parser);
                        // Fills in the logged-in user when none was picked, and keeps it in the
                        // field for later reports.
                        userAccount =  (userAccount.equals("")) ? AppHelper.userName : userAccount;
                        // Header, in this order: phone, current millis, the "TRSearch" operation
                        // name, then device info.
                        String accNamePhone = AppHelper.userPhone + _pos + System.currentTimeMillis() + _pos + "TRSearch" + _pos + Crypto.getDeviceInfo(context);
                        // Body, in this order: account, cleared filter, begin date, end date,
                        // spName, accountId, numState. Note that the begin date comes before the
                        // end date even though the method receives them the other way round.
                        String accDatesString = userAccount + _pos + clearedFilter + _pos + beginDate + _pos + endDate + _pos + spName + _pos + accountId + _pos + numState;
                        // ReportCallback receives this activity, so it can work with this screen
                        // when the response arrives.
                        new DoOperation(accNamePhone, accDatesString, context).DoOper(new ReportCallback(ReportActivity.this));
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Errors raised while building or sending the request are shown in the
                        // warning dialog.
                        AppHelper.showAccessDeniedDialog(e.getMessage(), getResources().getString(R.string.act_warning), context);
                    }

                }
            }
        };

         // These views are looked up after the listeners that use them are created. That works
         // only because those listeners run later, after onCreate has returned.
         accountView = (TextView) findViewById(R.id.txt_user_account);
         userTypeView = (TextView) findViewById(R.id.txt_user_type);
         accountNameView = (TextView) findViewById(R.id.txt_user_name);

        // Tapping the name view and tapping the choose button both open UsersList; the pick comes
        // back through the callback below.
        accountNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String action = titleText.getText().toString();
                Intent intent =new Intent(context,UsersList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
        Button chooseButton = (Button) findViewById(R.id.btn_users);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String action = titleText.getText().toString();
                Intent intent =new Intent(context,UsersList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
        // Stores the picked account and shows its number and name. The type, phone and email it
        // receives are not shown on screen.
        UserPickCallback userListCallback = new UserPickCallback() {
            @Override
            public void onResult(String account, String name, String phone, String userType,String email) {
                userAccount = account;
                accountView.setText(account);
                accountNameView.setText(name);
            }
        };
        // Static assignment, so the most recently created screen receives the user picks.
        UsersList.userSelectionCallback =userListCallback;
        chooseButton.setEnabled(false);
        chooseButton.setEnabled(true);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public final void onStop() {
        super.onStop();
    }
}
