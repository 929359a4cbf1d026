/*
 * Routes a click to one of eight behaviours, chosen by an integer action code fixed at
 * construction. The target object is cast to the screen or view holder that the chosen case
 * expects, and that case works directly on its public fields. Several cases set static fields on
 * other classes just before they act, and the code that runs next reads those fields. Cases 2 and
 * 3 catch their own exceptions and show the error to the user. Cases 5 and 7 start a contact pick
 * only when READ_CONTACTS is granted, and otherwise send the user to a permission screen.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.GalleryActivity;
import com.solmevik.phone.app.OperAdapter;
import com.solmevik.phone.app.PermLay;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.Reports.TotalPaymentActivity;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.additional_service.Buy_Sale_CurrencyActivity;
import com.solmevik.phone.app.sim_store.Sim_StoreActivity;
import com.solmevik.phone.app.web.Crypto;
import com.solmevik.phone.app.wifi_service.Add_Cat_Activity;
import com.solmevik.phone.app.wifi_service.Manage_Cat_Activity;
import com.solmevik.phone.app.wifi_service.WiFiActivity;
import com.solmevik.phone.app.wifi_service.WifiCardView;
import app.util.AppHelper;
import app.reports.TotalPaymentCallback;
import androidx.core.content.ContextCompat;

/**
 * Dispatches clicks by action code. target must be the exact type the matching case casts to, or a
 * ClassCastException is thrown. Any other action code does nothing.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the switch case. It never changes after construction.
     */
    private final int action;
    /**
     * The object the selected case casts and acts on, such as an activity, a card view or a view
     * holder.
     */
    private final Object target;

    public ActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                GalleryActivity ctx = (GalleryActivity) target;
                // Tells the waiting picker callback that no image was chosen (false, with a null
                // bitmap and a null URI) before the gallery closes, so the caller is not left
                // waiting.
                GalleryActivity.callback.onResult(false, null, GalleryActivity.pickerId, null);
                ctx.finish();
                break;
            case 1:
                OperAdapter.OperViewHolder viewHolder = (OperAdapter.OperViewHolder) target;
                // Passes the clicked row's position in the adapter to the shared listener.
                OperAdapter.listener.onItemAction(viewHolder.getAdapterPosition());
                break;
            case 2:
                TotalPaymentActivity oCtx = (TotalPaymentActivity) target;
                try {
                    // The progress indicator is shown first. The catch below dismisses it if
                    // building or sending the request throws.
                    AppState.showProgress(oCtx.context);
                    String type = oCtx.typeSpinner.getTag().toString();
                    // Each '/' in the date text becomes '-' before the date is put into the
                    // request body.
                    String startDate = oCtx.startDateView.getText().toString().replace("/", "-");
                    String endDate = oCtx.endDateView.getText().toString().replace("/", "-");
                    String delim = oCtx.context.getResources().getString(R.string.smstext_parser);
                    // An empty account filter falls back to the user name. The result is written
                    // back to the static field, so it is still set on the next click.
                    TotalPaymentActivity.accountFilter = TotalPaymentActivity.accountFilter.equals("") ? AppHelper.userName : TotalPaymentActivity.accountFilter;
                    // The header fields are the user's phone, the current time in milliseconds,
                    // the report type and the device info, joined by the smstext_parser string.
                    String header = AppHelper.userPhone + delim + System.currentTimeMillis() + delim + TotalPaymentActivity.reportType + delim + Crypto.getDeviceInfo(oCtx.context);
                    // A "TRTotals" report sends 7 fields: account, start, end, "1", transaction
                    // filter, an empty field and type. Any other report type sends 8 fields:
                    // account, start, end, three empty fields, type and "0". The server tells the
                    // layouts apart by position.
                    String body = TotalPaymentActivity.reportType.equals("TRTotals") ? (TotalPaymentActivity.accountFilter + delim + startDate + delim + endDate
                            + delim + "1" + delim + oCtx.transactionFilter + delim + "" + delim + type) :
                            (TotalPaymentActivity.accountFilter + delim + startDate + delim + endDate + delim + "" +
                                    delim + "" + delim + "" + delim + type + delim + "0");
                    // The request is sent with TotalPaymentCallback, which receives the reply for
                    // the same activity.
                    DoOperation operation = new DoOperation(header, body, oCtx.context);
                    TotalPaymentCallback cb = new TotalPaymentCallback(oCtx);
                    operation.DoOper(cb);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppState.dismissProgress();
                    // The exception message is shown to the user as a long toast.
                    Toast.makeText(oCtx.context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            case 3:
                Buy_Sale_CurrencyActivity bCtx = (Buy_Sale_CurrencyActivity) target;
                try {
                    // An empty amount shows a toast instead. A non-numeric amount throws
                    // NumberFormatException, which clears the converted amount and shows a toast.
                    if (!bCtx.amountEdit.getText().toString().equals("")) {
                        String amount = bCtx.amountEdit.getText().toString();
                        // Exchange id "1" takes its rate from priceParts[3], and "2" takes it from
                        // priceParts[4]. Any other id leaves both text views as they were. For
                        // example, an amount of "100" with a rate of "530" gives exchangeRate
                        // 53000.0.
                        if (Buy_Sale_CurrencyActivity.exchangeId.equals("1")) {
                            bCtx.exchangePriceText.setText("سعر الصرف: " + bCtx.priceParts[3]);
                            bCtx.exchangeRate = (Double.parseDouble(amount) * (Double.parseDouble(bCtx.priceParts[3])));
                            bCtx.exchangeQueryText.setText("مبلغ التحويل هو: " + bCtx.exchangeRate + "  ريال يمني");
                        }
                        if (Buy_Sale_CurrencyActivity.exchangeId.equals("2")) {
                            bCtx.exchangePriceText.setText("سعر الصرف: " + bCtx.priceParts[4]);
                            bCtx.exchangeRate = (Double.parseDouble(amount) * (Double.parseDouble(bCtx.priceParts[4])));
                            bCtx.exchangeQueryText.setText("مبلغ التحويل هو: " + bCtx.exchangeRate + "  ريال يمني");
                        }
                    } else {
                        Toast.makeText(BaseActivity.currentActivity, "المبلغ الذي ادخلتة غير صحيح ", Toast.LENGTH_LONG).show();
                        // Makes the amount field focusable again so the user can correct the
                        // amount.
                        bCtx.amountEdit.setFocusable(true);
                    }
                } catch (Exception e) {
                    Log.v("ex", e.getMessage());
                    bCtx.exchangeQueryText.setText("");
                    Toast.makeText(BaseActivity.currentActivity, "المبلغ الذي ادخلتة غير صحيح ", Toast.LENGTH_LONG).show();
                }
                break;
            case 4:
                Sim_StoreActivity sCtx = (Sim_StoreActivity) target;
                sCtx.openOperation("5");
                break;
            case 5:
                WifiCardView wifiCardView = (WifiCardView) target;
                // The card's context must be an Activity, because startActivityForResult is called
                // on it.
                Activity cActivity = (Activity) wifiCardView.context;
                if (ContextCompat.checkSelfPermission(cActivity, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                    // Contacts.CONTENT_URI is the legacy contacts provider URI. setType on the
                    // next line clears this data URI, so the picker is chosen by the phone-number
                    // MIME type alone.
                    Intent contactsIntent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
                    contactsIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    // Request code 9 identifies this pick in the activity's result handling. Case
                    // 7 uses 1.
                    cActivity.startActivityForResult(contactsIntent, 9);
                } else {
                    Intent intent = new Intent(cActivity, PermLay.class);
                    // PermType 3 and the message text tell the permission screen which permission
                    // to request and why.
                    intent.putExtra("PermType", 3);
                    intent.putExtra("PermDetail", "لغرض  عرض اسماء العملاء الرجاء السماح للتطبيق الوصول الى جهات الاتصال");
                    // PermLay reads its owning activity from this static field, so the field is
                    // set before the screen starts.
                    PermLay.appContext = cActivity;
                    cActivity.startActivity(intent);
                }
                break;
            case 6: {
                Manage_Cat_Activity manageCatActivity = (Manage_Cat_Activity) target;
                // Highlights the header and the add option in the app color and resets the edit
                // card to WhiteSmoke. This marks "add" as the chosen action before the next screen
                // opens.
                manageCatActivity.headerCard.setCardBackgroundColor(manageCatActivity.getResources().getColor(R.color.app_color));
                manageCatActivity.headerText.setTextColor(manageCatActivity.getResources().getColor(R.color.WhiteSmoke));
                manageCatActivity.headerIcon.setColorFilter(ContextCompat.getColor(manageCatActivity.context, R.color.WhiteSmoke));
                manageCatActivity.addCard.setCardBackgroundColor(manageCatActivity.getResources().getColor(R.color.WhiteSmoke));
                manageCatActivity.editCard.setCardBackgroundColor(manageCatActivity.getResources().getColor(R.color.WhiteSmoke));
                manageCatActivity.addText.setTextColor(manageCatActivity.getResources().getColor(R.color.app_color));
                manageCatActivity.addIcon.setColorFilter(ContextCompat.getColor(manageCatActivity.context, R.color.app_color));
                // The title is passed through a static field rather than the intent, so it must be
                // set before startActivity. It joins the txt_add_cat string with the category
                // name.
                Add_Cat_Activity.title = manageCatActivity.context.getResources().getString(R.string.txt_add_cat) + " لـ " + manageCatActivity.categoryName;
                Intent intent = new Intent(manageCatActivity.context, Add_Cat_Activity.class);
                // Passes the network id under "NWId" so the add screen knows which network the
                // category belongs to.
                intent.putExtra("NWId", manageCatActivity.networkId);
                manageCatActivity.context.startActivity(intent);
                break;
            }
            case 7:
                WiFiActivity wiFiActivity = (WiFiActivity) target;
                if ((ContextCompat.checkSelfPermission(wiFiActivity.context, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED)) {
                    Intent contactsIntent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
                    contactsIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    // Result code 1 is used here. It differs from case 5 because the result
                    // arrives at WiFiActivity itself.
                    wiFiActivity.startActivityForResult(contactsIntent, 1);

                } else {
                    Intent intent = new Intent(wiFiActivity.context, PermLay.class);
                    intent.putExtra("PermType", 3);
                    intent.putExtra("PermDetail", "لغرض  عرض اسماء العملاء الرجاء السماح للتطبيق الوصول الى جهات الاتصال");
                    // As in case 5, PermLay's static context is set before the permission screen
                    // starts.
                    PermLay.appContext = wiFiActivity.context;
                    wiFiActivity.context.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
