/*
 * Shows a paged list of past operations fetched from a server, with filters, pull-to-refresh,
 * loading more on scroll and an action sheet for each row. onCreate wires the views and listeners,
 * then calls loadOperations, which joins the user, paging and filter values into two parameter
 * strings and sends them through DoOperation with an OperationResponseHandler. On any message,
 * ResultHandler turns the public operationRows into TransferRecord items and rebuilds the adapter.
 * Tapping a row fills selectedRow and opens a BackStackHost sheet, and onOptionSelected then acts
 * on the chosen index. The filter fields, nextPageToken and pagingDone are shared state that the
 * listeners reset before each reload.
 */
package com.solmevik.phone.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FieldText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import aavax.xml.stream.ScreenText;

import app.handlers.ActionSheetRunnable;
import app.handlers.OperationResponseHandler;
import app.handlers.PrintReportResponseHandler;

import app.reports.SummaryResultListener;

import app.util.AppHelper;

import dorrotix.TransferRecord;

import com.solmevik.phone.app.Reports.PickerOperActivity;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import formatting.AmountFormatter;

import java.util.ArrayList;

public class OperationActivity extends BaseActivity implements BackStackHost.ChoiceListener {
	/**
	 * Holds the records from every loaded page. It is cleared on refresh and when filters are
	 * applied, so those reloads start from an empty list.
	 */
	public ArrayList<TransferRecord> operationItems;
	public RecyclerView operationList;
	/**
	 * Paging cursor sent with each request. An empty value asks for the first page, and the scroll
	 * listener only loads more while it is non-empty.
	 */
	public String nextPageToken = "";
	public String filterDateFrom;
	public String filterDateTo;
	public String filterAccount;
	public String filterStatus;
	public String userId = "";
	public TextView userNameLabel;
	/**
	 * Set to true by the scroll listener before it starts a page load, so repeated scroll events
	 * at the bottom do not send duplicate requests.
	 */
	public boolean pageLoadRequested = false;
	/**
	 * While true, the scroll listener asks for no more pages; both filter callbacks set it back to
	 * false.
	 */
	public boolean pagingDone = false;
	public SwipeRefreshLayout refreshLayout;

	public com.kaopiz.kprogresshud.KProgressHUD progressHud;
    /**
     * Thirteen display values from the last tapped row, read by onOptionSelected. Index 0 is the
     * operation reference used for reprinting, and index 12 is the card data used by the share
     * option.
     */
    public String[] selectedRow;
    /**
     * Static, so its value outlives the activity; it goes into the first parameter string of every
     * load.
     */
    public static String searchText = "";
    /**
     * The search text as the payment hub sets it; taken over into searchText when the screen starts.
     */
    public static String queryMode;
    public OperationActivity hostActivity;
    /**
     * Raw server rows. The handler reads indexes up to 15, so each row needs at least 16 columns
     * or the parse fails.
     */
    public String[][] operationRows;

	@SuppressLint("HandlerLeak")
	public final class ResultHandler extends Handler {
		public ResultHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			if (operationRows != null)
			{
				try
				{
					if (operationRows.length > 0) {
						for (String[] item : operationRows) {
							String customerCode;
							String phnone;
							String fax;
							// Customer label comes from column 3 if present, else a user label
							// from column 9, else the "nothing" string. For example, with column 3
							// empty and column 9 "ali", the label reads user label + ": ali".
							if (!item[3].equals(""))
								customerCode = getResources().getString(R.string.lyt_opr_no_title) + " " + item[3];
							else
							customerCode =
									!item[9].equals("") ?
											getResources().getString(R.string.act_user_label) + ": " + item[9]
											:
											getResources().getString(R.string.lyt_opr_no_title) + " " + getResources().getString(R.string.lyt_nothing)
							;

							// A non-empty category in column 13 is shown instead of the amount.
							// Otherwise the amount is parsed with its commas removed: "1,500"
							// becomes 1500.0 before formatting.
							if (item[13] == null || item[13].equals(""))
                                phnone = "المبلغ: " + " " +AmountFormatter.format(Double.parseDouble(item[5].replace(",", ""))).toString();
                            else
                                phnone = "الفئة : " +  item[13];


                            if (item[14]!=null && !item[14].equals(""))
                                fax=item[14];
                            else
                                fax= "";

							// The argument order decides which TransferRecord field holds each
							// value, and onItemSelect reads them back by those field names, so the
							// two must change together.
							operationItems.add(
									new TransferRecord(
											getResources().getString(R.string.lyt_opr_no) + " " + item[0],
											customerCode,
											item[1],
											getResources().getString(R.string.lyt_opr_date) + " " + item[6],
											phnone,
											item[5],
											getResources().getString(R.string.lyt_note_label) + ": " + fax,
											item[4],
											item[2],
											item[7],
											item[8],
											item[11],
											item[15]
									));
						}

						// A new adapter over the whole list replaces the old one, so every loaded
						// page is redrawn.
						OperAdapter adapter = new OperAdapter(operationItems, 1, hostActivity);
						operationList.setLayoutManager(new LinearLayoutManager(hostActivity));
						operationList.setAdapter(adapter);
					}
				}
				catch (Exception ex)
				{
					// A short row or a non-numeric amount lands here. Records added before the
					// failure stay in operationItems, but the adapter is not rebuilt.
					Toast.makeText(hostActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
			// Runs on every message, whether or not any rows arrived.
			AppHelper.hideKeyboard(hostActivity);
		}
	}
	public final ResultHandler resultHandler = new ResultHandler();

	public final void loadOperations(String dateFrom, String dateTo, String account, String status)
	{
		// Separator string taken from resources; it joins every field in both parameter strings.
		String SEPARATOR = getResources().getString(R.string.smstext_parser);

		StringBuilder builder = new StringBuilder();
		ScreenText.appendAll(builder, AppHelper.userPhone, SEPARATOR, SEPARATOR);
		String encodedParams =
				builder.append(searchText).append(SEPARATOR).append(Crypto.getDeviceInfo(hostActivity)).toString();

		// A blank user falls back to the logged-in user name before it is sent.
		userId = userId.trim().equals("") ? AppHelper.userName : userId;
		StringBuilder builder2 = new StringBuilder();
		builder2.append(userId);
		builder2.append(SEPARATOR);
		// The second string's field order is user, page token, date from, date to, account,
		// status.
		FieldText.appendAll(builder2, nextPageToken, SEPARATOR, dateFrom, SEPARATOR);
		FieldText.appendAll(builder2, dateTo, SEPARATOR, account, SEPARATOR);
		String encodedParams2 = builder2.append(status).toString();

		try
		{
			// The reply goes to an OperationResponseHandler bound to this activity.
			new DoOperation(encodedParams, encodedParams2, hostActivity).DoOper(new OperationResponseHandler(OperationActivity.this));
		}
		catch (Exception ex)
		{
			// Only a failure thrown while sending lands here. It hides the progress indicator
			// shown in onCreate and shows the message in a warning dialog.
			progressHud.dismiss();
			ex.printStackTrace();
			AppHelper.showAccessDeniedDialog(ex.getMessage(),
					hostActivity.getResources().getString(R.string.act_warning),
					OperationActivity.this);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_operation);

		hostActivity = this;
		// Takes over a pending queryMode once, then clears it so a later start keeps the current
		// searchText.
		if (queryMode != null) { searchText = queryMode; queryMode = null; }
		// Progress indicator shown before the first load and dismissed by the send-failure path in
		// loadOperations.
		com.kaopiz.kprogresshud.KProgressHUD hud = new com.kaopiz.kprogresshud.KProgressHUD(this);
		hud.c();
		hud.b = getResources().getColor(R.color.dialog);
		hud.e = 2;
		hud.show();
		progressHud = hud;
		operationItems = new ArrayList<>();
		filterDateFrom = "";
		filterDateTo = "";
		filterAccount = "";
		filterStatus = "";
		userId = "";
		operationList = findViewById(R.id.opration_recyview);
		userNameLabel = findViewById(R.id.lbl_user_name);
		// The label shows AppHelper.password, and the onStart callback sets it back to that value.
		userNameLabel.setText(AppHelper.password);

		ImageButton backButton = toolbar.findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OperationActivity.this.finish();
			}
		});

        // load the next page once the list is scrolled to the bottom
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final ScrollView scrollView = findViewById(R.id.scrollView);
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // The bottom is reached when the content height minus the scroll offset is no
                    // more than the viewport height. For example, with content 2000, viewport 800
                    // and scrollY 1200, the check is 800 <= 800, so it triggers.
                    if (scrollView.getChildAt(0).getHeight() - scrollView.getScrollY() <= scrollView.getHeight()) {
                        if (!pageLoadRequested) {
                            pageLoadRequested = true;
                            // A page load needs a cursor from a previous page and paging not
                            // marked done; the first page always comes from the other load paths.
                            if (!nextPageToken.equals("") && !pagingDone) {
                                userId = userId.trim().equals("") ? AppHelper.userName : userId;
                                loadOperations(filterDateFrom, filterDateTo, filterAccount, filterStatus);
                            }
                        }
                    }
                }
            });
        }

        OperAdapter.listener = new OperAdapter.OperItemListener() {
            @Override
            public void onItemSelect(int position) {
                int selectType = 0;
                // Rebuilds the display values from the tapped record, removing the label prefixes
                // that ResultHandler added, so the details screen shows bare values.
                selectedRow = new String[13];

                selectedRow[0] = operationItems.get(position).customerRef.replace("رقم العملية:", "");
                selectedRow[1] = operationItems.get(position).region;
                selectedRow[2] = operationItems.get(position).customerGroup.trim().equals("") ? getResources().getString(R.string.lyt_nothing) : operationItems.get(position).customerGroup.replace("رقم المشترك:", "");
                selectedRow[3] = operationItems.get(position).customerCode;
                selectedRow[4] = operationItems.get(position).altPhone + " " + getResources().getString(R.string.act_rial); // المبلغ
                // Index 5 shows the "nothing" string when the status contains the marker text
                // tested again for index 10, or when the amount parses to 0.
                selectedRow[5] = (operationItems.get(position).customerCode.contains("فشل") || Double.parseDouble(operationItems.get(position).altPhone.replace(",", "")) == 0 ? getResources().getString(R.string.lyt_nothing) : operationItems.get(position).postalCode);
                selectedRow[6] = operationItems.get(position).iban.replace("التاريخ:", "");
                selectedRow[7] = operationItems.get(position).city;
                selectedRow[8] = operationItems.get(position).province + " " + getResources().getString(R.string.act_rial) + " يمني ";
                // Index 9 is the category with its prefixes removed, or the formatted amount when
                // the category field is empty.
                selectedRow[9] = (operationItems.get(position).phone == null || operationItems.get(position).phone.equals("") ? AmountFormatter.format(Double.parseDouble(operationItems.get(position).altPhone.replace(",", ""))).toString() : operationItems.get(position).phone.replace("الفئة : ", "").replace("المبلغ: ", ""));
                if (operationItems.get(position).customerCode.contains("فشل"))
                    selectedRow[10] = operationItems.get(position).country;

                else if (operationItems.get(position).customerCode.contains("نجاح"))
                {
                    selectedRow[10] = "تمت العملية بنجاح " ;
                }

                if (operationItems.get(position).fax != null || !operationItems.get(position).fax.isEmpty()) {
                    selectedRow[11] = operationItems.get(position).fax.replace("\u0645\u0644\u0627\u062d\u0638\u0640\u0640\u0627\u062a:", "");
                }

                // Card data is stored only for a zip code that is neither empty nor "0". Setting
                // selectType to 1 then adds the share option.
                if (!operationItems.get(position).zipCode.isEmpty() && !(operationItems.get(position).zipCode.equals("") || operationItems.get(position).zipCode.equals("0"))) {
                    selectedRow[12] = operationItems.get(position).zipCode.replace("????????", "رقم المستخدم ").replace("???? ??????", "\nكلمة المرور ");
                    selectType = 1;
                }
                String[] options;
                // The button order must match the case indexes in onOptionSelected: 0 details, 1
                // print, 2 share. Rows without the success marker get details only.
                if (operationItems.get(position).customerCode.contains("نجاح") && selectType == 0) {
                    options = new String[]{getResources().getString(R.string.act_oper_details),getResources().getString(R.string.act_oper_print)};
                } else if (operationItems.get(position).customerCode.contains("نجاح") && selectType == 1) {
                    options = new String[]{getResources().getString(R.string.act_oper_details), getResources().getString(R.string.act_oper_print), "مشاركة رقم الكرت"};
                } else
                    options = new String[]{getResources().getString(R.string.act_oper_details)};

                new BackStackHost();
                OperationActivity host = hostActivity;
                FragmentManager fragmentManager = getSupportFragmentManager();
                String cancelTitle = getResources().getString(R.string.lyt_cancel);
                String name = BackStackHost.class.getName();
                Bundle bundle = new Bundle();
                bundle.putString("cancel_button_title", cancelTitle);
                bundle.putStringArray("other_button_titles", options);
                bundle.putBoolean("cancelable_ontouchoutside", true);
                bundle.putBoolean("cancelable_ontouchoutside", false);
                // Created through Fragment.instantiate with the bundle as its arguments. The
                // choice comes back to this activity through onOptionSelected and onDismiss.
                BackStackHost actionSheet = (BackStackHost) Fragment.instantiate(host, name, bundle);
                actionSheet.choiceListener = OperationActivity.this;
                // show the action sheet only if it is not already shown
                if (actionSheet.dismissed && !fragmentManager.isStateSaved()) {
                    actionSheet.dismissed = false;
                    // Posted to the next loop pass instead of shown inline.
                    new Handler().post(new ActionSheetRunnable(actionSheet, fragmentManager));
                }
            }

            @Override
            public void onItemAction(int position) {
            }
        };

        // The listener is static on the picker screen, so each onCreate replaces it with callbacks
        // bound to this instance.
        PickerOperActivity.operListener = new SummaryResultListener() {
            @Override
            public void onStart() {
                // Clearing userId first means validateUserId cannot fail here; it fills in the
                // logged-in name before every filter is reset.
                userId = "";
                if (validateUserId()) {
                    nextPageToken = "";
                    operationItems.clear();
                    filterDateFrom = "";
                    filterDateTo = "";
                    filterAccount = "";
                    filterStatus = "";
                    userId = "";
                    pagingDone = false;
                    userNameLabel.setText(AppHelper.password);
                    loadOperations(filterDateFrom, filterDateTo, filterAccount, filterStatus);
                }
            }

            @Override
            public void onResult(boolean bResult, String selAccount, String status, String dateFrom, String dateTo,
                                 String user,
                                 String customerName
            ) {
                // Applies a confirmed picker result only. validateUserId blocks a null user with
                // an error dialog, and an empty or "0" user becomes the logged-in name.
                if (bResult) {
                      if (validateUserId()) {
                         nextPageToken = "";
                         operationItems.clear();
                         filterDateFrom = dateFrom;
                         filterDateTo = dateTo;
                         filterAccount = selAccount;
                         filterStatus = status;
                         userId = user;
                         pagingDone = false;
                         userNameLabel.setText(customerName);
                         loadOperations(filterDateFrom, filterDateTo, filterAccount, filterStatus);
                    }
                }
            }
        };

		final Button filterButton = findViewById(R.id.btn_filter);
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the picker's static payment type so the operations filter does not
				// inherit a value from another screen.
				Intent intent = new Intent(hostActivity, PickerOperActivity.class);
				PickerOperActivity.paymentType = "";
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		refreshLayout = findViewById(R.id.pullToRefresh);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh keeps the current filters and restarts from the first page with
				// an empty list.
				nextPageToken = "";
				operationList.removeAllViews();
				operationItems.clear();
				loadOperations(filterDateFrom, filterDateTo, filterAccount, filterStatus);
			}
		});

		// First load with every filter empty and no page token.
		loadOperations(filterDateFrom, filterDateTo, filterAccount, filterStatus);
	}

	/**
	 * Returns false only for a null userId, after showing an error dialog. An empty, blank or "0"
	 * id is replaced with AppHelper.userName, and the method then returns true.
	 */
	public final boolean validateUserId() {
		if (userId == null) {
			AppHelper.showAccessDeniedDialog(hostActivity.getResources().getString(R.string.act_incorrect_userid),
					hostActivity.getResources().getString(R.string.act_error),
					OperationActivity.this);
			return false;
		} else if (userId.isEmpty() || userId.trim().equals("") || userId.equals("0")) {
            userId = AppHelper.userName;
		}
		return true;
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onDismiss() {
	}

	@Override
	public final void onOptionSelected( int index) {
		switch (index) {

			case 0: // عرض تفاصيل العملية
				if (selectedRow != null) {
					OperDetailsActivity.values = selectedRow;
					Intent sint = new Intent(hostActivity, OperDetailsActivity.class);
					sint.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					hostActivity.startActivity(sint);
				}
				break;
			case 1:  // printing , إعادة طباعة
				// Reprinting sends the operation reference with a first string of phone, current
				// time in milliseconds, a fixed command name and device info. A
				// PrintReportResponseHandler handles the reply.
				String reference = selectedRow[0];
				try
				{
					String SEPARATOR = getResources().getString(R.string.smstext_parser);
					String encParams = AppHelper.userPhone + SEPARATOR + System.currentTimeMillis() + SEPARATOR
							+ "GetReciet" + SEPARATOR + Crypto.getDeviceInfo(hostActivity);
					new DoOperation(encParams, reference, hostActivity).DoOper(new PrintReportResponseHandler(OperationActivity.this));
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					AppHelper.showAccessDeniedDialog(ex.getMessage(),
							hostActivity.getResources().getString(R.string.act_warning),
							OperationActivity.this);
				}
				break;

			case 2:  //مشاركة رقم الكرت
				// Index 12 is filled only when the share option was offered, since that option
				// needs selectType 1.
				String cardNumber = selectedRow[12];
				SharePhoneInfo.fromOperation = true;
				Intent sint = new Intent(hostActivity, SharePhoneInfo.class);
				sint.putExtra("CardNum", cardNumber);
				hostActivity.startActivity(sint);
			default:
				break;
		}
	}

	@Override
	public final void finish() {
		super.finish();
	}
}
