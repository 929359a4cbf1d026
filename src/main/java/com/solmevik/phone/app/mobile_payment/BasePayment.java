/*
 * A form that checks a phone number's balance and then pays it, either through a server request or
 * an SMS. scheduleCheck starts a DelayedPost thread, which posts a PhoneCheckTask back to the
 * handler. That task validates the number and calls queryBalance, whose reply fills the due, price
 * and status views along with queryStatus and queryCode. checkPaymentPrice checks the entered
 * amount against the balance in AppHelper.userToken and a minimum, then calls confirmPayment,
 * which may warn about a duplicate before startPayment opens YMDialog and registers the callback
 * that sends the payment. All state is shared through public fields here and static fields in
 * RechargePricing, YMDialog and AppHelper.
 */
package com.solmevik.phone.app.mobile_payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FieldText;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.web.Crypto;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import aavax.xml.stream.ScreenText;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.handlers.ReqUtils;

import app.json.JsonSerializer;

import org.json.JSONObject;

import app.payment.listeners.ItemListLoaderThread;
import app.payment.listeners.OfferItem;
import app.payment.listeners.PaymentCalcWatcher;
import app.payment.listeners.PaymentCancelListener;
import app.payment.listeners.PaymentConfirmListener;
import app.payment.listeners.PaymentResponseHandler;
import app.payment.listeners.RechargePricing;
import app.payment.listeners.StringResUtils;

import text.TextJoin;

import app.util.AppHelper;

public class BasePayment extends LinearLayout {

	public EditText priceInput; // units amount input
	public EditText valueInput; // direct amount input
	public EditText codeInput;
	public TextView dueView, priceView, statusView, titleView;
	public Button payButton, confirmButton, cancelButton;
	public CheckBox defaultCheck;

	public String phone = "";
	/**
	 * Set from the balance reply: '1' shows the postpaid label, '2' the prepaid label and anything
	 * else the unavailable label; it is sent as '0' when empty.
	 */
	public String queryStatus = "";
	/**
	 * The amount handed to RechargePricing and sent in the request; startPayment picks its source
	 * according to the service code.
	 */
	public String payAmount = "0";
	public boolean hasLoaded = false;
	/**
	 * Taken from the balance reply; '1' makes confirmPayment show the duplicate warning instead of
	 * paying at once.
	 */
	public String queryCode = "0";
	public LinearLayout headerRow, detailRow, amountRow, buttonRow;
	/**
	 * Set from YMDialog.realAmount in the payment callback and sent as the last request field,
	 * falling back to '0.0' when empty.
	 */
	public String fee = "0";
	public String serviceName = "";

	// database
	public NcDatabaseHelper prefs;
	public String serviceCode, altAmount, amount;
	public PaymentCalcWatcher helper;
	public boolean pendingFlag = false;
	public String lastPhone = "";
	public String reference;
	public String sellPrice;
	/**
	 * PhoneCheckTask sets this before querying, scheduleCheck returns early while it is true, and
	 * clearForm resets it.
	 */
	public boolean busy;

	public TextWatcher phoneWatcher, amountWatcher;
	public Context context;

	/**
	 * listview
	 **/
	public RecyclerView list;
	public ArrayList<OfferItem> items;
	public OffersAdapter adapter;
	public String categoryId;
	public static MainPaymentActivity.Host listener;
	public LinearLayout amountLayout;
	// the transaction code of the service shown (5, 8, 36, 72, 81 ...)
	public static String cachedText = "";
	public MainPaymentActivity activity;
	public boolean initialized;
	public LinearLayout tableLayout, threeBoxLayout;
	public TextInputLayout netEditLayout;

	/**
	 * Checks the entered amount against the balance and the service minimum before asking for confirmation.
	 */
	public static void checkPaymentPrice(BasePayment payment, String code, String minimum, String selected) {
		// The amount comes from the value input for code '5' with selection '1' and for '36', from
		// the price input for '72' and '81', and from the amount field otherwise.
		String value;
		if (code.equals("5") && selected.equals("1")) {
			value = payment.valueInput.getText().toString();
		} else if (code.equals("72")) {
			value = payment.priceInput.getText().toString();
			// For '72' and '81' the price input holds a unit count, so a per-unit sell price is
			// loaded; the count is also stored in RechargePricing.basePrice unless it is blank or
			// a lone '.'.
			payment.sellPrice = payment.prefs.getServiceMinimumParam("SabaFoneSellPrice", "12");
			if (!value.isEmpty() && !value.equals(".")) {
				RechargePricing.basePrice = Double.parseDouble(payment.priceInput.getText().toString());
			}
		} else if (code.equals("36")) {
			value = payment.valueInput.getText().toString();
		} else if (code.equals("81")) {
			value = payment.priceInput.getText().toString();
			payment.sellPrice = payment.prefs.getServiceMinimumParam("MTNSellPriceOpenUnits", "1.195");
			if (!value.isEmpty() && !value.equals(".")) {
				RechargePricing.basePrice = Double.parseDouble(payment.priceInput.getText().toString());
			}
		} else {
			value = payment.amount;
		}

		Context context = payment.context;
		String message;
		int titleRes;
		if (!value.isEmpty() && !value.equals("") && !value.equals(".")) {
			// Unit codes multiply by the sell price: 10 units at 1.195 for '81' give 11.95, while
			// other codes use the amount as it is.
			double total = Double.parseDouble(value) * (code.equals("72") || code.equals("81") ? Double.parseDouble(payment.sellPrice) : 1.0);
			// The balance string is parsed with its commas removed; for example '1,000' minus
			// 11.95 leaves 988.05, and any negative remainder shows the wrong-balance message.
			double remaining = Double.parseDouble(AppHelper.userToken.replace(",", "")) - total;
			if (remaining < 0.0) {
				payment.payButton.setEnabled(true);
				message = context.getResources().getString(R.string.act_wrong_balance);
				titleRes = R.string.act_fail;
			} else if (!(total < Double.parseDouble(minimum))) {
				try {
					String parser = payment.context.getResources().getString(R.string.smstext_parser);
					Crypto.getDeviceInfo(payment.context);
					payment.dueView.getText().toString();
					// The first string is a header joining user phone, current time, an operation
					// name and device info with the parser string; the second joins code, phone,
					// amount, default flag, a blank and query status. startPayment receives them
					// as UserTok and operTok.
					payment.confirmPayment(code,
							AppHelper.userPhone + parser + System.currentTimeMillis() + parser + "CheckPaymentPrice"
									+ parser + Crypto.getDeviceInfo(payment.context),
							code + parser + payment.phone + parser + payment.amount + parser
									+ (!payment.defaultCheck.isChecked() ? "0" : "1") + parser + " " + parser
									+ (!payment.queryStatus.equals("") ? payment.queryStatus : "0"),
							selected);
					// Returning here skips the shared dialog at the end, which is only for
					// rejected amounts.
					return;
				} catch (Exception e) {
					Context errorContext = payment.context;
					String failMessage = errorContext.getResources().getString(R.string.act_sendsmsfail);
					ScreenText.showMessage(payment.context, R.string.act_fail, failMessage, errorContext);
					payment.payButton.setEnabled(true);
					Toast.makeText(payment.context, e.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				payment.payButton.setEnabled(true);
				// Code '72' uses its own minimum warning text; the XXXX token in the resource is
				// replaced by the minimum.
				int alertRes = code.equals("72") ? R.string.act_transfer_unit_alert : R.string.act_collect_alert;
				message = context.getResources().getString(alertRes).replace("XXXX", minimum);
				titleRes = R.string.act_warning;
			}
		} else {
			// A blank amount or a lone '.' ends here.
			message = context.getResources().getString(R.string.act_wrong_amount);
			titleRes = R.string.act_warning;
		}
		// Every rejection path ends here, and the pay button is enabled again so the user can
		// retry.
		AppHelper.showAccessDeniedDialog(message, context.getResources().getString(titleRes), context);
		payment.payButton.setEnabled(true);
	}

	/**
	 * Returns the logo of the operator that owns the number's two-digit prefix.
	 */
	public static int operatorLogo(BasePayment payment, String number) {
		// The number needs at least two characters or substring throws; any prefix not listed
		// falls back to a generic drawable.
		String prefix = number.substring(0, 2);
		switch (prefix) {
			case "26":
			case "73":
			case "93":
				return R.drawable.mtn_logo;
			case "70":
			case "90":
				return R.drawable.y_logo;
			case "71":
			case "91":
				return R.drawable.sabafon_logo;
			case "77":
			case "78":
			case "97":
				return R.drawable.yemen_logo;
			default:
				return R.drawable.coinpager;
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Inflates activity_base_pay without a parent, adds it as a child, and keeps the context for
	 * later resource lookups.
	 */
	public BasePayment(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(getContext());

		final View v = inflater.inflate(R.layout.activity_base_pay, null);

		addView(v);
	}

	public final void loadPaymentList(String code) {
		try {

			NcDatabaseHelper helper = AppState.prefs;
			// The list SQL comes from a string resource with **** replaced by the code; the list
			// and items are cleared before the loader thread fills them asynchronously.
			String query = context.getResources().getString(R.string.sql_get_list_code).replace("****", code);
			list.removeAllViews();
			items.clear();
			ItemListLoaderThread loader = new ItemListLoaderThread(this, helper, query, code);
			loader.start();
		} catch (Exception e) {
			Log.v("expt12", e.getMessage());
		}
	}

	/**
	 * Resets the form: queryStatus, queryCode and sellPrice become '0', the other string fields
	 * become empty, the three detail views show lyt_detail_dec and the offer list is emptied. All
	 * view, list and items fields must be assigned first.
	 */
	public final void clearForm() {
		setButtonsEnabled(true);
		phone = "";
		busy = false;
		valueInput.getText().clear();

		priceInput.getText().clear();

		codeInput.getText().clear();

		queryStatus = "0";
		payAmount = "0";
		serviceCode = "";
		altAmount = "";
		amount = "";
		reference = "";
		sellPrice = "0";

		StringResUtils.setTextFromResource(context, R.string.lyt_detail_dec, dueView);
		StringResUtils.setTextFromResource(context, R.string.lyt_detail_dec, statusView);
		StringResUtils.setTextFromResource(context, R.string.lyt_detail_dec, priceView);

		defaultCheck.setChecked(false);
		queryCode = "0";

		list.removeAllViews();
		list.startLayoutAnimation();
		items.clear();
	}

	/**
	 * busy must be 1 or 2, because only those values fill parts before it is indexed. 1 passes the
	 * two tokens to calculateRecharge, and 2 passes empty strings and marks the dialog as SMS.
	 */
	public final void startPayment(int busy, final String UserTok, final String operTok, String code, final String serviceSelected) {
		String[] parts = new String[0];
		String enteredAmount;
		if (code.equals("5") && serviceSelected.equals("1")) {
			categoryId = "";
			payAmount = valueInput.getText().toString();
			enteredAmount = "";
		} else {
			if (code.equals("72")) {
				categoryId = "";
				enteredAmount = priceInput.getText().toString();
				sellPrice = prefs.getServiceMinimumParam("SabaFoneSellPrice", "12");
				// The charge is sell price times units; with a price of 12, 5 units give the
				// string '60.0', because a double is concatenated.
				String fee = (Double.parseDouble(sellPrice) * Double.parseDouble(priceInput.getText().toString())) + "";
				payAmount = fee;
			} else if (code.equals("81")) {
				categoryId = "";
				sellPrice = prefs.getServiceMinimumParam("MTNSellPriceOpenUnits", "1.195");
				String fee = (Double.parseDouble(sellPrice) * Double.parseDouble(priceInput.getText().toString())) + "";
				payAmount = fee;
				enteredAmount = priceInput.getText().toString();
				RechargePricing.specialPricingEnabled = false;
				// Here basePrice holds the computed charge, whereas checkPaymentPrice stores the
				// unit count.
				RechargePricing.basePrice = Double.parseDouble(fee);
			} else if (code.equals("36")) {
				categoryId = "";
				enteredAmount = valueInput.getText().toString();
				payAmount = valueInput.getText().toString();
			} else {
				categoryId = serviceCode;
				payAmount = amount;
				enteredAmount = "";
			}
		}

		// These RechargePricing statics are reset before every calculation so earlier settings do
		// not carry over.
		RechargePricing.multiplierEnabled = false;
		RechargePricing.pricingPlanOption = "2";
		RechargePricing.specialPricingEnabled = false;
		if (busy == 1) {
			parts = RechargePricing.calculateRecharge(context, code,
					!defaultCheck.isChecked() ? "0" : "1", payAmount, UserTok, operTok,
					categoryId);
		} else if (busy == 2) {
			parts = RechargePricing.calculateRecharge(context, code,
					!defaultCheck.isChecked() ? "0" : "1", payAmount, "", "",
					categoryId);
		}

		// calculateRecharge returns the amount, charge and details in that order.
		String amt = parts[0];
		String charge = parts[1];
		String details = parts[2];
		final String number = phone;

		// Numbers starting with 77, 97 or the default prefix show the calculated amount without
		// details; codes '81' and '72' show the entered unit count; all others show amount and
		// details.
		if (number.startsWith("77") ||
				phone.startsWith("97") ||
				phone.startsWith(AppState.getDefaultNumber())) {
			parts = new String[]{phone, amt, charge, ""};
		} else
			parts = code.equals("81")
					? new String[]{phone, enteredAmount, charge, ""}
					: (code.equals("72")
					? new String[]{phone, enteredAmount, charge, ""}
					: new String[]{phone, amt, charge, details});

		String[] unit = {"وحدة",
				BasePayment.this.context.getResources().getString(R.string.act_rial)};

		Intent newIntent = new Intent(BasePayment.this.context, YMDialog.class);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newIntent.putExtra("message", parts);
		newIntent.putExtra("Unites", unit);
		newIntent.putExtra("ServiceName", serviceName);
		newIntent.putExtra("checkAmount", true);
		newIntent.putExtra("TransId", code);
		newIntent.putExtra("isDefault", !defaultCheck.isChecked() ? "0" : "1");
		newIntent.putExtra("UserTok", UserTok);
		newIntent.putExtra("operTok", operTok);
		newIntent.putExtra("CatID", categoryId);
		newIntent.putExtra("bysms", true);
		if (busy == 2) {
			newIntent.putExtra("Usingsms", true);

		}
		// For these numbers, or prefix 71 with '72', or 73 with '81', the dialog checks the value
		// rather than the amount, overriding the earlier checkAmount true.
		if (number.startsWith("77") || phone.startsWith("97") || phone.startsWith(AppState.getDefaultNumber()) || ((number.startsWith("71") && code.equals("72")) || (number.startsWith("73") && code.equals("81")))) {
			newIntent.putExtra("checkvalue", true);
			newIntent.putExtra("checkAmount", false);
		}
		BasePayment.this.context.startActivity(newIntent);

		// The callback is a static field, so each call replaces the handler left by the previous
		// startPayment.
		YMDialog.resultCallback = result -> {
			if (result) {
				fee = YMDialog.realAmount;
				if (fee.equals("") || fee == null) {
					fee = "0.0";
				}

				// Option '2' with busy 1 sends the payment through DoOperation; option '1', or
				// busy 2, builds an SMS instead.
				if (YMDialog.smsOption.equals("2") && busy == 1) {
					// The dialog's amount is used for the listed prefixes and unit codes, the
					// value input for '36', and the amount field otherwise.
					payAmount = number.startsWith("77") || phone.startsWith("97") || phone.startsWith(AppState.getDefaultNumber()) || code.equals("72") || code.equals("81") ? YMDialog.amountValue : code.equals("36") ? valueInput.getText().toString() : amount;
					// The buttons stay disabled and progress stays shown while the request runs;
					// the catch below restores both on failure.
					setButtonsEnabled(false);
					AppState.showProgress(context);

					try {
						String parser = context.getResources().getString(R.string.smstext_parser);
						String operationName = defaultCheck.isChecked() ? "DoAnyPaymentDefault" : "DoAnyPayment";
						// cashiersId is payAmount when the value input has text, otherwise
						// serviceCode.
						String cashiersId = (!valueInput.getText().toString().equals("") ? payAmount : serviceCode);

						String secureHeader = AppHelper.userPhone +
								parser +
								System.currentTimeMillis() +
								parser
								+ operationName
								+ parser
								+ Crypto.getDeviceInfo(context);

						String secureBody = (code + parser
								+ phone + parser
								+ payAmount + parser + "0" + parser
								+ cashiersId + parser
								+ (queryStatus.equals("") ? "0" : queryStatus) + parser
								+ priceView.getText().toString().replace(".................", "0.00") + parser
								+ dueView.getText().toString().replace(".................", "0.00") + parser
								+ fee);

						DoOperation ob = new DoOperation(secureHeader, secureBody, context);
						ob.DoOper(new PaymentResponseHandler(BasePayment.this));
					} catch (Exception e) {
						e.printStackTrace();
						AppState.dismissProgress();
						setButtonsEnabled(true);
						ScreenText.showMessage(context,
								R.string.act_warning,
								e.getMessage(),
								context);
					}
				} else if (YMDialog.smsOption.equals("1") || busy == 2) {
					// Same choice as the server path, except that the fallback is altAmount.
					payAmount = number.startsWith("77") || phone.startsWith("97") || phone.startsWith(AppState.getDefaultNumber()) || code.equals("72") || code.equals("81") ? YMDialog.amountValue : code.equals("36") ? valueInput.getText().toString() : altAmount;
					String bankInfo = AppHelper.userPhone;
					StringBuilder smsContentString = new StringBuilder();
					ScreenText.appendAll(smsContentString, bankInfo, "#", "#");
					FieldText.appendAll(smsContentString, !defaultCheck.isChecked() ? "0" : "1", "#", code, "#");
					// After the prefix written by the two appendAll calls, the body continues with
					// phone, amount, query status ('0' when empty), fee and a timestamp, all
					// '#'-separated.
					String smsBody = smsContentString.append(phone).append("#").append(payAmount).append("#")
							.append(queryStatus.equals("") ? "0" : queryStatus).append("#").append(fee)
							.append("#").append(ReqUtils.buildTimestamp()).toString();

					RechargePricing.sendSmsReceipt(BasePayment.this.context, smsBody);
					// Only the confirm button is re-enabled after the SMS is handed off.
					confirmButton.setEnabled(true);

				}
			} else {
				setButtonsEnabled(true);
			}
		};

	}

	public final void confirmPayment(String serviceCode, String reqSecure, String reqBody, final String serviceSelected) {
		// Pays at once with busy 1 only when queryCode is not '1' and prefs has no daily amount
		// for the phone; otherwise a non-cancelable dialog asks first, and its listeners take
		// over.
		if (!queryCode.equals("1") && prefs.getDailyAmount(phone, "1").equals(""))
			startPayment(1, reqSecure, reqBody, serviceCode, serviceSelected);
		else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(BasePayment.this.context, R.style.AlertDialogPrivate), 0);

			builder.setTitle(this.context.getResources().getString(R.string.act_important_warning));

			builder.setMessage(this.context.getResources().getString(R.string.lyt_doublcate_alert)

					+ this.context.getResources().getString(R.string.act_qMark));

			builder.setPositiveButton(this.context.getResources().getString(R.string.act_yes),
					new PaymentConfirmListener(this, serviceCode, reqSecure, reqBody, serviceSelected));

			builder.setNegativeButton(this.context.getResources().getString(R.string.act_no),
					new PaymentCancelListener(this));

			builder.create();
			builder.setCancelable(false);
			builder.show();
		}

	}

	public final void queryBalance(final String phone, final String code, String reqIntent) {

		try {
			JsonSerializer serializer = new JsonSerializer();
			AppRequestTyped appServiceObject = new AppRequestTyped();
			appServiceObject.AppId = AppHelper.agentVersion;
			// userEmail must parse as a long; if it does not, the outer catch shows a warning and
			// no request is sent.
			appServiceObject.UserOID = Long.parseLong(AppHelper.userEmail);
			// The request token is reqIntent encrypted with AppHelper.userCode and sent as a
			// QueryBal operation.
			appServiceObject.UserToken = Crypto.encrypt(reqIntent, AppHelper.userCode);
			JSONObject jsonObj = new JSONObject(serializer.toJson(appServiceObject));

			Log.v("jsonobj", jsonObj + "");
			DoOperation opt = new DoOperation(context, jsonObj, "QueryBal");

			opt.SenReqDate(new getReqResult() {
				@Override
				public void getValue(String result) {

					AppState.dismissProgress();

					String postpaidLabel = context.getResources().getString(R.string.act_serv_pstpid);
					String prepaidLabel = context.getResources().getString(R.string.act_serv_prepid);

					// The reply is split by the parser string; a first field of OK or HOLD, in any
					// case, counts as success.
					String[] xx = StringResUtils.splitByResource(context, R.string.smstext_parser, result);

					// All three detail views turn red whatever the outcome.
					priceView.setTextColor(getResources().getColor(R.color.text_red));
					dueView.setTextColor(getResources().getColor(R.color.text_red));
					statusView.setTextColor(getResources().getColor(R.color.text_red));

					if (xx[0].toUpperCase().equals("OK") || xx[0].toUpperCase().equals("HOLD")) {

						// The reply layout is chosen by the current phone field, not the
						// parameter; a successful reply for any prefix outside both groups changes
						// only the colours.
						String current = BasePayment.this.phone;
						if (current.startsWith("77") ||
								current.startsWith("97") ||
								current.startsWith(AppState.getDefaultNumber()) ||
								current.startsWith("70") || current.startsWith("90")) {

							if (code.equals("2")) {
								// The list is loaded with the phone number as its code.
								loadPaymentList(phone);
							}
							if (xx.length > 7) {
								// Replaces the balance that checkPaymentPrice later subtracts
								// from.
								AppHelper.userToken = xx[7];
							}
							dueView.setText(xx[1]);
							StringResUtils.setTextFromResource(context, R.string.lyt_query_title1, titleView);
							priceView.setText("0");

							// In this layout fields are due, status, price, queryCode at index 4
							// and balance at index 7; for example fields OK, 500, 1, 120, 0 show
							// due 500, the postpaid label and price 120, and set queryCode to '0'.
							queryStatus = xx[2];
							if (queryStatus.equals("1")) {
								try {
									statusView.setText(postpaidLabel);
									if (xx.length > 3)
										priceView.setText(xx[3]);
								} catch (Exception io) {
								}
								statusView.setText(postpaidLabel);
							} else if (queryStatus.equals("2"))
								statusView.setText(prepaidLabel);
							else
								statusView.setText(context.getResources().getString(R.string.act_unavailable_label));

							setButtonsEnabled(true);
							if (xx.length > 4)
								queryCode = xx[4];
						} else if (current.startsWith("71") || current.startsWith("73") || current.startsWith("26") ||
								current.startsWith("93") || current.startsWith("91")) {

							if (code.equals("2")) {
								loadPaymentList(phone);
							}
							if (xx.length > 9) {
								AppHelper.userToken = xx[9];
							}

							// In this layout due is at index 1, price at 2, queryCode at 5, status
							// at 8 and balance at 9.
							dueView.setText(xx[1]);
							StringResUtils.setTextFromResource(context, R.string.lyt_query_title1, titleView);
							priceView.setText("0");
							queryStatus = "2";

							// With fewer than nine fields the view shows unavailable while
							// queryStatus stays '2'.
							if (xx.length >= 9) {
								queryStatus = xx[8];
								// Any status other than '1' or '2' is treated as '2'.
								if (queryStatus.equals("1") | queryStatus.equals("2")) ;
								else
									queryStatus = "2";

								if (queryStatus.equals("1")) {
									try {
										statusView.setText(postpaidLabel);
										if (xx.length > 2)
											priceView.setText(xx[2]);
									} catch (Exception io) {
									}
								} else if (queryStatus.equals("2"))
									statusView.setText(prepaidLabel);
								else
									statusView.setText(context.getResources().getString(R.string.act_unavailable_label));
							} else
								statusView.setText(context.getResources().getString(R.string.act_unavailable_label));

							setButtonsEnabled(true);

							if (xx.length > 5)
								queryCode = xx[5];
						}

					} else {

						String failMessage;
						// With at least three fields the message reads '(code): text' from fields
						// 1 and 2; otherwise it is built around field 0.
						if (xx.length >= 3) {
							failMessage = "(" + xx[1] + "): " + xx[2];
						} else
							failMessage = TextJoin.join(new StringBuilder("("), xx[0], "): ");

						ScreenText.showMessage(context, R.string.act_fail, failMessage, context);

						payButton.setEnabled(true);
					}

				}

				@Override
				public void getErrorValue(String result) {
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			ScreenText.showMessage(context,
					R.string.act_warning,
					e.getMessage(),
					context);
		}

	}

	public final void scheduleCheck(final String phone, final String code) {

		// Skipped while a query is marked busy. The Handler is bound to the calling thread's
		// Looper, so this must run on a thread that has one, such as the UI thread.
		if (busy) {
			return;
		}
		Handler handler = new Handler();

		Thread delayThread = new Thread(new DelayedPost(this, handler, phone, code));
		delayThread.start();
	}

	public final void setButtonsEnabled(boolean enabled) {
		payButton.setEnabled(enabled);
		confirmButton.setEnabled(enabled);
	}

}
