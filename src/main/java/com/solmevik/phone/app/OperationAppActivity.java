/*
 * Shows a paged list of operations for one user, order and company, and lets the user act on a
 * single row. loadOperations starts OperationQueryScheduler, whose thread posts
 * OperationQueryRunnable back through a Handler, and that runnable sends a query built from
 * userId, lastRowId, orderId and companyId. resultHandler turns the rows in the operations field
 * into card views and appends them to operationsTable, tagging each card with a copy of its row.
 * Tapping a card fills selectedDetails and statusCode and opens a BackStackHost sheet, whose
 * choice comes back through onOptionSelected to open details, print a receipt or send a reject
 * request. Refresh and swipe clear the table and reload, and scrolling near the bottom starts
 * OperationPollDelayThread.
 */
package com.solmevik.phone.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.KeyListener;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;
import app.handlers.ActionSheetRunnable;
import app.handlers.AppState;
import app.handlers.OperationPollDelayThread;
import app.handlers.OperationPollHandler;
import app.handlers.PrintReportCallback;
import app.handlers.WithdrawResultCallback;
import app.json.JsonSerializer;
import app.galvitia.ui.UserPickCallback;
import app.util.AppHelper;

import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.sim_store.UsersList;
import com.solmevik.phone.app.web.Crypto;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class OperationAppActivity extends AppCompatActivity implements BackStackHost.ChoiceListener{

	/**
	 * A blank userId makes OperationQueryRunnable substitute AppHelper.userName and store it back
	 * here. lastRowId goes into every query, and refresh and swipe reset it to empty while
	 * clearing the table.
	 */
	public String   userId="",lastRowId="";
	/**
	 * currentRow is overwritten for each rendered row and again on every tap. selectedDetails
	 * stays null until a row is tapped, and while it is null option 0 does nothing.
	 */
	public String[] currentRow,selectedDetails=null;
	public Toolbar toolbar;
	public ImageButton refreshButton, searchButton;
	public TableLayout operationsTable;
	public TextView titleView,userNameView;
	public String orderId,companyId;
	/**
	 * loadingMore keeps the scroll listener from starting more than one OperationPollDelayThread
	 * while it is true; this class only ever sets it to true. The refresh button resets endReached
	 * to false.
	 */
	public boolean loadingMore=false,endReached=false;
	/**
	 * screenTitle is static and is read once in onCreate for the toolbar title, so it must be
	 * assigned before the activity is created.
	 */
	public SwipeRefreshLayout swipeRefresh;public static String screenTitle;
	/**
	 * statusCode holds column 12 of the last tapped row, and it picks both the sheet entries and
	 * the branch taken in onOptionSelected.
	 */
	public String statusCode="";

	@SuppressLint("HandlerLeak")
	public final Handler resultHandler = new Handler() {
			@TargetApi(Build.VERSION_CODES.M)
			public void handleMessage(Message msg) {

				if(operations!=null)
				{
					// The try wraps the whole loop, so a row with fewer than 14 columns throws,
					// shows the exception text in a toast and stops the loop. Rows added before it
					// stay in the table.
					try {
						if(operations.length>0) {
							int cnt=0;
							for (String[] op: operations) {
								// Each row gets a fresh copy, so every card's tag keeps its own
								// array even after currentRow moves on.
								currentRow = new String[op.length];
								int i=0;
								for (String r: op) {
									currentRow[i] = r;
									i++;
								}

								// typ chooses the icon and status color: 1 for the success marker,
								// 0 for the failure marker, 3 for the restored marker and 2
								// otherwise. The separate check that follows runs after this
								// chain, so status text containing that marker ends as 3 even when
								// it also matched success or failure.
								int typ=0;
								if(op[4].contains("نجاح")) typ=1;
								else if(op[4].contains("فشل")) typ=0;
								else if(op[4].contains("استعادتها")) typ=3;
								else typ=2;
								if(op[4].contains("مسترجعة")) typ=3;
								View v = View.inflate(context, R.layout.item_opr_hanging, null);
								TextView stv=(TextView)v.findViewById(R.id.txt_opr_status);
								// The card background alternates. cnt restarts at 0 on each
								// message, so every appended page begins with the buttonstyle_card
								// style.
								v.setBackground(cnt%2==0 ? context.getResources().getDrawable(R.drawable.buttonstyle_card) : context.getResources().getDrawable(R.drawable.border_row_operation));
								cnt++;
								int res=0;  int clr=0;
								switch (typ) {
									// getIdentifier returns 0 when no drawable has that name, and
									// setImageResource(0) then leaves the result icon empty.
									case 0: res=context.getResources().getIdentifier("ic_faild_icon", "drawable", context.getPackageName());
											clr=context.getResources().getColor(R.color.Red); stv.setTextColor(clr); break;
									case 1:	res=context.getResources().getIdentifier("ic_success_icon", "drawable", context.getPackageName());
											clr=context.getResources().getColor(R.color.DarkGreen); stv.setTextColor(clr);break;
									case 2:	res=context.getResources().getIdentifier("ic_hang_icon", "drawable", context.getPackageName());
											clr=context.getResources().getColor(R.color.colorOrang1); stv.setTextColor(clr);break;
									case 3: res=context.getResources().getIdentifier("ic_menu_notify", "drawable", context.getPackageName());
											clr=context.getResources().getColor(R.color.MidtYCB);stv.setTextColor(clr);break;
								}
								ImageButton ib=(ImageButton)v.findViewById(R.id.iv_result);
								ib.setImageResource(res);

								ImageButton order=(ImageButton)v.findViewById(R.id.img_ordr_state);
								// A debit row that did not fail gets the down arrow, and a deposit
								// row gets the up arrow even if it failed. Any other failed row
								// hides the icon, and all remaining rows keep the layout's
								// default.
								if(op[2].equals("خصم") && !op[4].contains("فشل")) order.setImageResource(R.drawable.ic_down);else
									if(op[2].equals("إيداع")) order.setImageResource(R.drawable.ic_up);  else
										if(op[4].contains("فشل")) order.setVisibility(View.GONE);

								TextView ot=(TextView)v.findViewById(R.id.txt_opr_no);ot.setText(context.getResources().getString(R.string.lyt_opr_no) + " " + op[0]);
								TextView tv=(TextView)v.findViewById(R.id.txt_opr_type);tv.setText(op[1]);
								// The date comes from column 6 through formatDate and shows as an
								// empty value when that text cannot be parsed.
								TextView dr=(TextView)v.findViewById(R.id.txt_opr_date);dr.setText(context.getResources().getString(R.string.lyt_opr_date) + " " + formatDate(OperationAppActivity.this, op[6]));
								TextView by=(TextView)v.findViewById(R.id.txt_opr_amount);by.setText(context.getResources().getString(R.string.act_is_amount) + " " + op[5] + " " + context.getResources().getString(R.string.act_rial));
								TextView tr=(TextView)v.findViewById(R.id.txt_opr_subscriber_no);tr.setText(context.getResources().getString(R.string.lyt_opr_no_title) + " " + (!op[3].equals("") ? op[3] : context.getResources().getString(R.string.lyt_nothing)));
								stv.setText(context.getResources().getString(R.string.act_status) + " " + op[4]);
								TextView nr=(TextView)v.findViewById(R.id.txt_opr_note);nr.setText(context.getResources().getString(R.string.lyt_note_label) + ": " + op[11]);
								String closeFlag = op[13];
	          					v.setTag(currentRow);

								AppHelper.applyTextViewFont(context, ot, "a1.ttf", 16);
								AppHelper.applyTextViewFont(context, tv, "a1.ttf", 16);
								AppHelper.applyTextViewFont(context, dr, "a1.ttf", 15);
								AppHelper.applyTextViewFont(context, by, "a1.ttf", 16);
								AppHelper.applyTextViewFont(context, tr, "a1.ttf", 16);
								AppHelper.applyTextViewFont(context, stv, "a1.ttf", 16);
								AppHelper.applyTextViewFont(context, nr, "a1.ttf", 16);
								v.setVerticalScrollBarEnabled(true);
								v.setClickable(true);
								// All cards share one listener, which reads the row back from the
								// view's tag.
								v.setOnClickListener(rowClickListener);
								operationsTable.addView(v);
								operationsTable.refreshDrawableState();

							}
						}

					} catch (Exception e) {
						Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
					}
					operationsTable.refreshDrawableState();
				}
				AppHelper.hideKeyboard(context);
			}
	};

	/**
	 * Copies the tapped row into selectedDetails in the slot order that OperDetailsActivity
	 * receives. It then builds the sheet's entries from the status text and statusCode.
	 */
	public final View.OnClickListener rowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentRow=(String[])v.getTag();
			String orderId =currentRow[0];
			selectedDetails=new String [currentRow.length];
			selectedDetails[0]=orderId;
			selectedDetails[1]=currentRow[1];
			selectedDetails[2]=currentRow[3].trim().equals("")? context.getResources().getString(R.string.lyt_nothing) : currentRow[3];
			selectedDetails[3]=currentRow[4];
			selectedDetails[4]=currentRow[5] + " " + context.getResources().getString(R.string.act_rial);
			// Slot 5 shows column 2 only when the status lacks the failure marker and the amount
			// is nonzero. Commas are stripped first, so "1,500" parses to 1500.0. An amount that
			// still is not a number throws NumberFormatException out of onClick.
			selectedDetails[5]=currentRow[4].contains("فشل") || Double.parseDouble(currentRow[5].replace(",","")) == 0 ? context.getResources().getString(R.string.lyt_nothing) : currentRow[2];
			selectedDetails[6]=formatDate(OperationAppActivity.this, currentRow[6]);
			selectedDetails[7]=formatDate(OperationAppActivity.this, currentRow[7]);
			selectedDetails[8]=currentRow[8] + " " + context.getResources().getString(R.string.act_rial);
			statusCode= currentRow[12];
			String[] titles;
			// Sheet index 0 is always details. Index 1 is print for success rows, or the fallback
			// for status codes 0 and 5. onOptionSelected tells them apart by status text and statusCode.
			if(currentRow[4].contains("نجاح"))
				titles=new String[]{
							context.getResources().getString(R.string.act_oper_details),
							context.getResources().getString(R.string.act_oper_print)};
			else
			if (statusCode.equals("0") || statusCode.equals("5"))
				titles=new String[]{
						context.getResources().getString(R.string.act_oper_details),
						context.getResources().getString(R.string.new_fall_back)};
			else
				titles=new String[]{
						context.getResources().getString(R.string.act_oper_details),
					};
			new BackStackHost();
			FragmentManager fragmentManager=getSupportFragmentManager();
			String cancelTitle=context.getResources().getString(R.string.lyt_cancel);
			String sheetClassName=BackStackHost.class.getName();
			Bundle args=new Bundle();
			args.putString("cancel_button_title", cancelTitle);
			args.putStringArray("other_button_titles", titles);
			args.putBoolean("cancelable_ontouchoutside", true);
			args.putBoolean("cancelable_ontouchoutside", false);
			// The sheet is created with the cancel title and entry titles in its arguments, and
			// this activity is registered as its choiceListener so the chosen index reaches
			// onOptionSelected.
			BackStackHost sheet=(BackStackHost)Fragment.instantiate(context, sheetClassName, args);
			sheet.choiceListener=OperationAppActivity.this;
			// show only once and only while the fragment manager is usable
			if(sheet.dismissed && !fragmentManager.isStateSaved()) {
				sheet.dismissed=false;
				// Posting defers the show to a later pass of the main loop, which
				// ActionSheetRunnable performs with the fragment manager.
				new Handler().post(new ActionSheetRunnable(sheet, fragmentManager));
			}
		}
	};

	/**
	 * new Handler() binds to the calling thread's Looper and throws without one, so this must run
	 * on the main thread, as it does from onCreate and the listeners. The scheduler posts the real
	 * query back to that thread.
	 */
	public void loadOperations()
	{
		final Handler handler = new Handler();
		new Thread(new OperationQueryScheduler(this, handler)).start();
	}

	/**
	 * Returns the time-first form "HH:mm dd-MM-yyyy" of a date string, or an empty string if
	 * parsing or formatting fails.
	 */
	public static String formatDate(OperationAppActivity activity, String dateIn) {

		String format="";
		try {
			// SimpleDateFormat uses the default locale, which can emit Arabic-Indic digits. The
			// replacements that follow map each of them to its ASCII digit, so "٠٩:٣٠" becomes
			// "09:30".
			format = new SimpleDateFormat("HH:mm dd-MM-yyyy").format(Date.parse(dateIn));
			format=format.replace("٠","0");format=format.replace("١","1");format=format.replace("٢","2");format=format.replace("٣","3");format=format.replace("٤","4");
			format=format.replace("٥","5");format=format.replace("٦","6");format=format.replace("٧","7");format=format.replace("٨","8");format=format.replace("٩","9");
		} catch (Exception e) {}
		return format;
	}

	/**
	 * Set to this in onCreate and used by the inner listeners and by the helper classes that
	 * receive the activity.
	 */
	public OperationAppActivity context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_operation);
		context=this;
		toolbar = findViewById(R.id.toolbar);
		// finish() does not end onCreate early, so setup still runs and the intent still needs its
		// extras.
		boolean fnsh=getIntent().getBooleanExtra("EXIT", false);
		if(fnsh) finish();
		Bundle b=getIntent().getExtras();
		// getExtras() must be non-null here, or this line throws.
		orderId=b.getString("ORDERID");
		companyId=b.getString("COMPANYID");
		operationsTable = findViewById(R.id.tableView);
		titleView = toolbar.findViewById(R.id.title_text);
		userNameView = findViewById(R.id.lbl_user_name);
		// Stashes the key listener in the tag and removes it, so the label cannot be typed into
		// until it is tapped and the listener is restored.
		userNameView.setTag(userNameView.getKeyListener());
		userNameView.setKeyListener(null);
		userNameView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userNameView.setKeyListener((KeyListener) userNameView.getTag());
			}
		});
		titleView.setText(screenTitle);

		ImageButton homeButton = toolbar.findViewById(R.id.action_bar_home);
		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {finish();}
		});

		refreshButton = toolbar.findViewById(R.id.action_bar_refresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean valid=true;
				// A null userId blocks the reload with a dialog. Empty, blank or "0" is replaced
				// by AppHelper.userName before the table is cleared and reloaded.
				if(userId==null) {
					AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_incorrect_userid),context.getResources().getString(R.string.act_error),OperationAppActivity.this);
					valid=false;
				}else if(userId.isEmpty() || userId.trim().equals("") || userId.equals("0")) userId=AppHelper.userName;
				if(valid) {
					operationsTable.removeAllViews();
					lastRowId="";
					endReached=false;
					loadOperations();
				}
			}
		});
		refreshButton.setEnabled(true);
		// searchButton is the same view as refreshButton.
		searchButton = refreshButton;

		Button flterBtn = findViewById(R.id.btn_filter);
		flterBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(context, UsersList.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(myIntent);
			}
		});

		// UsersList reports a picked user through this static callback. Only the first value is
		// used, and it becomes both the label and userId for the next load, which this callback
		// does not start.
		UsersList.userSelectionCallback = selectionCallback = new UserPickCallback() {
			public void onResult(String first,String second, String third,String fourth,String fifth) {
				userNameView.setText(first);
				userId=first;
			}
		};

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			final NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scrollView);
			scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					// A load starts only when scrollY + 2×viewport height − v.getBottom() equals
					// the table height exactly. For example, a height of 800, scrollY of 1000 and
					// a bottom of 1200 give 1400, which fires only for a 1400-pixel table.
					int threshold = scrollView.getHeight() * 2;
					int bottomDetector = scrollView.getScrollY() + threshold - v.getBottom();
					if ((long) bottomDetector - operationsTable.getHeight() == 0) {
						if (!loadingMore) {
							loadingMore = true;
							new OperationPollDelayThread(new OperationPollHandler(OperationAppActivity.this)).start();
						}
					}
				}
			});
		}
		swipeRefresh=(SwipeRefreshLayout)findViewById(R.id.pullToRefresh);
		swipeRefresh.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					public void onRefresh() {
						// Unlike the refresh button, the swipe leaves endReached and userId as
						// they are.
						lastRowId="";
						operationsTable.removeAllViews();
						loadOperations();
					}
				}
		);
		loadOperations();
		userNameView.setText(AppHelper.password);
	}

	/**
	 * Kept so that onDestroy can tell whether the static slot still holds this instance's
	 * callback.
	 */
	private UserPickCallback selectionCallback;

	@Override public void onDestroy() {
		// Clears the slot only if it still holds this instance's callback, so a newer instance's
		// callback is left in place.
		if (UsersList.userSelectionCallback == selectionCallback) UsersList.userSelectionCallback = null;
		super.onDestroy();
	}

	@Override public void onResume() {
		super.onResume();
		// Repeats the EXIT check from onCreate on every resume.
		boolean fnsh=getIntent().getBooleanExtra("EXIT", false);
		if(fnsh) finish();
	}

	@Override public void onStop() { super.onStop(); }

	@Override public void onDismiss() {}
	/**
	 * Index 0 opens OperDetailsActivity with selectedDetails passed through its static field.
	 * Index 1 means either reject or print, depending on the selected row.
	 */
	@Override public void onOptionSelected(int which) {
		if(which==0) {
			if(selectedDetails!=null) {
				OperDetailsActivity.values=selectedDetails;
				Intent myIntent = new Intent(context, OperDetailsActivity.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(myIntent);
			}
		}
		else
		if(which==1){
			// This test mirrors the sheet built in rowClickListener. A non-success row with status
			// code 0 or 5 sends the reject request, and every other index-1 choice prints the
			// receipt.
			if (!selectedDetails[3].contains("نجاح") && (statusCode.equals("0") || statusCode.equals("5"))) {
				String orderName=selectedDetails[0];
				AppState.dismissProgress();
				String sender = context.getResources().getString(R.string.smstext_parser);
				// The fields are the user's phone, an empty field, the RejectSales action and the
				// device info, joined by the separator resource.
				String recipient = AppHelper.userPhone + sender + sender + "RejectSales" + sender + Crypto.getDeviceInfo(context);
				try {
					AppRequestTyped<String> req=new AppRequestTyped<>();
					JsonSerializer gson = new JsonSerializer();
					req.AppId=AppHelper.agentVersion;
					// Long.parseLong throws on a non-numeric AppHelper.userEmail, and the catch
					// shows the message in a dialog. Both tokens are encrypted with
					// AppHelper.userCode.
					req.UserOID =Long.parseLong(AppHelper.userEmail);
					req.UserToken=Crypto.encrypt(recipient,AppHelper.userCode);
					req.OperationToken=Crypto.encrypt(orderName,AppHelper.userCode);
					JSONObject request = new JSONObject(gson.toJson(req));
					new DoOperation(context, request, "DoReqOp").SenReqDate(new WithdrawResultCallback(this));
				} catch (Exception e) {
					e.printStackTrace();
					AppHelper.showAccessDeniedDialog(
							e.getMessage(),
							this.context.getResources().getString(R.string.act_warning), this);
				}
			} else {
				String orderName = selectedDetails[0];
				try {
					String sender = context.getResources().getString(R.string.smstext_parser);
					// The second field carries the current time in milliseconds, followed by the
					// GetReciet action and the device info.
					sender = AppHelper.userPhone + sender + System.currentTimeMillis() + sender + "GetReciet" + sender + Crypto.getDeviceInfo(context);
					new DoOperation(sender, orderName, context).DoOper(new PrintReportCallback(this));
				} catch (Exception e) {
					e.printStackTrace();
					AppHelper.showAccessDeniedDialog(
							e.getMessage(),
							this.context.getResources().getString(R.string.act_warning), this);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		String status = currentRow[2];
		return super.onOptionsItemSelected(item);
	}

	/**
	 * resultHandler reads this field. Each row is indexed by column, and the rendering reads
	 * columns 0 to 8, 11 and 13.
	 */
	public  String[][] operations;

}
