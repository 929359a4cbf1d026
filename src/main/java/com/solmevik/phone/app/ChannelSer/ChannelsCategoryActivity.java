/*
 * Shows the items of one channel, looks up a subscriber's numbers and starts payment for a chosen
 * item. onCreate wires the subscriber phone, name and subscription-number fields. It then asks the
 * server for the channel's categories or, when offline, queries the local CategoryChTable. Typing
 * a phone number of full length sends a GetChannelSubs request. Replies go to listener objects
 * that hold this activity, and the two Handlers below read the shared channel_as_Data array, not
 * their Message, so that array must be filled before a message is sent. Tapping a grid item runs
 * four field checks, prices the item with RechargePricing and opens YMDialog, with a
 * PaymentConfirmListener installed as its static result callback.
 */
package com.solmevik.phone.app.ChannelSer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FieldText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.wifi.listeners.CardAdapter;
import app.wifi.listeners.ChannelItem;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.PermLay;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.mobile_payment.YMDialog;
import com.solmevik.phone.app.web.Crypto;
import com.solmevik.phone.app.wifi_service.Get_Cat_Activity;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import app.handlers.NcDatabaseHelper;
import app.handlers.AppState;
import app.handlers.PermissionActivity;
import app.payment.ChannelChoiceListener;
import app.payment.ChannelsLoadThread;
import app.payment.ChannelCatsResultListener;
import app.payment.PaymentConfirmListener;
import app.payment.ProductsResponseListener;
import app.payment.listeners.RechargePricing;
import app.util.AppHelper;

public class ChannelsCategoryActivity extends BaseActivity
{
    /**
     * Static, so it must be set before this activity starts: onCreate shows it as the toolbar
     * title, and the item click sends it inside the ServiceName extra.
     */
    public static String channelTitle;
    /**
     * Backs the grid adapter. The item click reads back the entry at the tapped position, so list
     * order must match the order in which productsHandler added the rows.
     */
    public ArrayList<ChannelItem> items;
    /**
     * Filled from the ChannelOID extra in onCreate. It is the first field of the GetChannelSubs
     * body, the whole GetChannelCats body and the ChID in the offline query.
     */
    public static String channelOid;
    public CardAdapter adapter;
    public RecyclerView chanelRecycler;
    /**
     * Rows shared by both handlers: productsHandler reads columns 0, 1, 2 and 4, and
     * CatproductsHandler reads columns 1 and 2.
     */
    public String[][] channel_as_Data;
    public NcDatabaseHelper settings;
    /**
     * Built with the no-argument Handler constructor while the activity object is created, so it
     * is bound to the main thread's Looper and may show dialogs and toasts.
     */
    @SuppressLint("HandlerLeak")
    public final Handler CatproductsHandler = new Handler() {

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void handleMessage(Message msg) {
            ArrayList<String> channels = new ArrayList<>();
            try {

                // A null or empty array does nothing, so no dialog appears. Each row needs at
                // least three columns; a shorter row throws, and the catch shows the exception
                // message as a toast.
                if (channel_as_Data != null && channel_as_Data.length > 0) {
                    for (String[] strings : channel_as_Data) {
                        channels.add(strings[1]);
                        // Column 1 becomes a dialog label, and column 2 is appended to
                        // cat_arrayList in the same row order.
                        cat_arrayList.add(strings[2]);
                    }
                    showNumberDialog(ChannelsCategoryActivity.this, channels);

                }

            } catch (Exception ex) {
                Toast.makeText(self, ex.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
    };

    /***
     * Shows a dialog to pick one of the subscription numbers.
     */
    public static void showNumberDialog(final ChannelsCategoryActivity cnx, ArrayList<String> channels) {

        // Uses cnx.self, which onCreate assigns, so this can only run after onCreate.
        AlertDialog.Builder builder = new AlertDialog.Builder(cnx.self);
        builder.setTitle("ارقام الإشتراك");

        // add a list
        String[] animals = channels.toArray(new String[0]);
        // The listener gets the same list whose array forms the items, so a clicked index points
        // at the same entry in channels.
        builder.setItems(animals, new ChannelChoiceListener(cnx,channels));


        // create and show the alert dialog
        AlertDialog dialog = builder.create();

        // prevent dialog disappear
        dialog.setCanceledOnTouchOutside(false);

        // show
        dialog.show();
    }


    /**
     * Bound to the main Looper like CatproductsHandler; it turns channel_as_Data rows into grid
     * cards.
     */
    @SuppressLint("HandlerLeak")
    public final Handler productsHandler = new Handler() {

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void handleMessage(Message msg) {

            try {

                if (channel_as_Data != null && channel_as_Data.length > 0) {
                    for (String[] strings : channel_as_Data) {
                        // Each row needs at least five columns, or index 4 throws, the loop stops
                        // at that row and the message is shown as a toast. Column 2 is shown with
                        // the currency word appended; the item click strips that word from the
                        // item's address to get the bare amount back.
                        items.add(new ChannelItem(0, strings[4], strings[1],strings[0], "", strings[2] + "  ريال ", "","1",true));
                    }
                    // A new adapter over the whole items list replaces any earlier one, laid out
                    // as a two-column grid.
                    adapter = new CardAdapter(self, items);
                    chanelRecycler.setLayoutManager(new GridLayoutManager(self, 2));
                    chanelRecycler.setAdapter(adapter);
                }

            } catch (Exception ex) {
                Toast.makeText(self, ex.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
    };
    public LinearLayout cardLayout, nameLayout;
    public ChannelsCategoryActivity self;
    /**
     * Passed unchanged to RechargePricing and as the TransId extra, so pricing and the payment
     * dialog get the same id.
     */
    public final String transId = "130";
    public String defaultFlag = "0";
    public String lastNumber;
    public static String channelAmount, channelDetails, channelCode;
    public EditText phoneInput, nameInput, subNumInput;
    public Button Btn_resetPhone, Btn_resetName, Btn_resetSubNum;
    public CheckBox chk_default;
    public final ArrayList<String> cat_arrayList = new ArrayList<>();
    public ImageButton Btn_loadContact;
  /**
   * Links the contact picker started from Btn_loadContact to the branch in onActivityResult.
   */
  private static final int REQUEST_CONTACT_CODE = 9;


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the contact-picker result with RESULT_OK is handled; a cancelled pick leaves the
        // phone field as it was.
        if (requestCode == REQUEST_CONTACT_CODE && resultCode == RESULT_OK) {
            try {
                Uri contactData = data.getData();
                // Only the first row's Phone.NUMBER is read, and the finally block closes the
                // cursor even if parsing throws.
                Cursor c = self.getContentResolver().query(contactData, new String[]{ Phone.NUMBER}, null, null, null);
                if (c != null) {
                    try {
                    if (c.moveToNext()) {
                        String number = c.getString(0);
                        number = number.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                        // A number with one of the three prefixes keeps only its last
                        // getMobileNumberLength() characters. With a length of 9, "+967
                        // 77-123-4567" becomes "+967771234567" after the stripping above and then
                        // "771234567". A number shorter than that length makes substring throw,
                        // and the outer catch only prints the exception.
                        number = ((number.startsWith("00967") ||
                               (number.startsWith("967")) ||
                                (number.startsWith("+967"))) ? number.substring(number.length() - AppState.getMobileNumberLength()) : number);

                        // setText fires the phone TextWatcher, so a number of full length also
                        // goes through filterPhone and triggers the GetChannelSubs request.
                        phoneInput.setText(number);

                    }
                    } finally {
                        c.close();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.channel_cat_activity);
        TextView text = (TextView) toolbar.findViewById(R.id.title_text);

        // Every listener, handler and request below uses self as its Context, so it is set before
        // any of them can run.
        self = this;
        text.setText(channelTitle);

        ImageButton back_btn = (ImageButton) toolbar.findViewById(R.id.btn_back);
        back_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();
            }
        });

        settings = AppState.prefs;
        phoneInput = (EditText) findViewById(R.id.cstmr_Phone);
        nameInput = (EditText) findViewById(R.id.cstmr_name);
        subNumInput = (EditText) findViewById(R.id.cstmr_sub_num);
        Btn_resetPhone = (Button) findViewById(R.id.btn_reset1);
        Btn_resetName = (Button) findViewById(R.id.btn_reset2);
        Btn_resetSubNum = (Button) findViewById(R.id.btn_reset3);
        Btn_loadContact = (ImageButton) findViewById(R.id.btn_load_cont1);
        chanelRecycler = (RecyclerView) findViewById(R.id.chanelCat_recyclerview);
        chk_default = (CheckBox)findViewById(R.id.chk_pay_def);
        cardLayout = (LinearLayout) findViewById(R.id.lay_card);
        nameLayout = (LinearLayout) findViewById(R.id.lay_name);
        nameLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        Btn_resetPhone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneInput.getText().clear();

            }
        });

        items = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so the starting intent must
        // supply ChannelOID.
        channelOid = extras.getString("ChannelOID");

        Btn_resetName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                nameInput.getText().clear();

            }
        });
        Btn_resetSubNum.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                subNumInput.getText().clear();

            }
        });

        Btn_loadContact.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean isActive = PermissionActivity.showRationale;
                // Without the permission PermLay is opened with
                // type 3.
                if (ContextCompat.checkSelfPermission(self, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    // setType limits the picker to phone-number rows, so the URI that comes back
                    // can be queried for Phone.NUMBER.
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            Contacts.CONTENT_URI);

                    intent.setType(Phone.CONTENT_TYPE);
                    startActivityForResult(intent, REQUEST_CONTACT_CODE);
                } else {
                    Intent intent = new Intent(self, PermLay.class);
                    intent.putExtra("PermType", 3);
                    intent.putExtra("PermDetail", "لغرض  عرض اسماء العملاء الرجاء السماح للتطبيق الوصول الى جهات الاتصال");
                    // PermLay receives this activity through a static field set before it is
                    // started.
                    PermLay.appContext = self;
                    self.startActivity(intent);
                }
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // An emptied field still goes through filterPhone with "", which changes nothing
                // and so does not fire the watcher again.
                if (cs == null || cs.equals("") || cs.length() == 0) {
                    filterPhone(ChannelsCategoryActivity.this, "");
                    return;

                }
                filterPhone(ChannelsCategoryActivity.this, cs.toString());
                // filterPhone runs on every change and may rewrite the field. The request fires
                // only when the text reaches exactly the configured length, for example on the
                // ninth digit when the length is 9.
                if (cs.length() == AppState.getMobileNumberLength()) {

                    AppHelper.hideKeyboard(self);

                    String mobile_sDigit = cs.toString();
                    String devicei_sOperation = "" ;
                    // The header joins user phone, an empty field, the operation name and device
                    // info with "#". The body is channel id and phone, for example "12#771234567".
                    devicei_sOperation = AppHelper.userPhone + "#" + "#GetChannelSubs#" + Crypto.getDeviceInfo(self);
                    String sDigits = channelOid + "#" + mobile_sDigit;
                    try {
                        // ProductsResponseListener gets this activity for handling the reply. An
                        // exception while building or sending the request is shown in a warning
                        // dialog.
                        new DoOperation(devicei_sOperation, sDigits, self).DoOper(new ProductsResponseListener(ChannelsCategoryActivity.this));


                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppHelper.showAccessDeniedDialog(ex.getMessage(), getResources().getString(R.string.act_warning), self);

                    }

                }

            }
        });
        chanelRecycler.addOnItemTouchListener(
                new Get_Cat_Activity.RecyclerClickListener(self, chanelRecycler, new Get_Cat_Activity.ItemClickCallback() {

                    @Override
                    public void onItemClick(int position, View view) {
                        // The checks run in order and only the first failure is reported. The
                        // phone must be non-empty and also exactly the mobile length.
                        boolean isInfoCorr = false;
                        if (FieldText.length(phoneInput) == 0) {

                            AppHelper.showAccessDeniedDialog(
                                    " رقم هاتف المشترك غير صحيح !",
                                    self.getResources().getString(
                                            R.string.act_error), self);
                            phoneInput.setFocusable(true);
                        } else if (FieldText.length(nameInput) == 0) {

                            AppHelper.showAccessDeniedDialog(
                                    " اسم المشترك غير صحيح !",
                                    self.getResources().getString(
                                            R.string.act_error), self);
                            nameInput.setFocusable(true);
                        } else if (FieldText.length(subNumInput) == 0) {

                            AppHelper.showAccessDeniedDialog(
                                    " رقم اشتراك العميل  غير صحيح !",
                                    self.getResources().getString(
                                            R.string.act_error), self);
                            subNumInput.setFocusable(true);
                        } else if (phoneInput.getText().length() != AppState.getMobileNumberLength()) {
                            AppHelper.showAccessDeniedDialog("الرجاءالتأكد من ادخال رقم الهاتف بشكل صحيح!",
                                    self.getResources().getString(
                                            R.string.act_error), self);

                            phoneInput.setFocusable(true);

                        } else {
                            isInfoCorr = true;
                        }
                        if (isInfoCorr) {

                            // Values come back from the tapped card: parentheses are removed from
                            // number, so "(123)" gives "123", and the currency word and spaces are
                            // removed from address, so "500  ريال " gives "500".
                            channelCode = items.get(position).number.replace("(", "").replace(")", "").trim();

                            channelAmount = items.get(position).address.replace("ريال", "").trim();

                            channelDetails = items.get(position).title.trim() + "\n" + items.get(position).address.trim();
                             String defaultValue = (chk_default.isChecked())? "1":"0";
                            // The result is read by index: recharge number, price and total, so it
                            // must hold at least three strings.
                            String[]Values =RechargePricing.calculateRecharge(self,transId,defaultValue,channelAmount,"","","");
                            String recharge_NumString = Values[0];
                            String recharge_Price = Values[1];
                            String total_price =Values[2];


                            // YMDialog gets the phone, recharge number, price and item details as
                            // one string array under "message".
                            String[] message = {phoneInput.getText().toString(), recharge_NumString, recharge_Price, channelDetails};
                            Intent yMoney = new Intent(self, YMDialog.class);
                            yMoney.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            yMoney.putExtra("message", message);
                            yMoney.putExtra("checkAmount", true);
                            yMoney.putExtra("TransId", transId);
                            yMoney.putExtra("isDefault", (chk_default.isChecked()) ? "1" : "0");
                            yMoney.putExtra("ServiceName", "إشتراك "+channelTitle);
                            yMoney.putExtra("CatID",  "" );

                            yMoney.putExtra("bysms",true);
                            self.startActivity(yMoney);
                            // resultCallback is static, so each confirmed tap replaces it, and it
                            // keeps pointing at this activity until something else sets it.
                            YMDialog.resultCallback = new PaymentConfirmListener(ChannelsCategoryActivity.this);


                        }
                    }

                    @Override
                    public void onItemLongClick() {

                    }
                }));

        if (AppState.isNetworkAvailable(self)) {
            try {

                // The header joins user phone, the current time in milliseconds, the operation
                // name and device info with the smstext_parser resource string. The body is only
                // the channel id.
                String devicei_sDigit = AppHelper.userPhone + self.getResources().getString(R.string.smstext_parser) + System.currentTimeMillis() + self.getResources().getString(R.string.smstext_parser) + "GetChannelCats" + self.getResources().getString(R.string.smstext_parser) + Crypto.getDeviceInfo(self);
                new DoOperation(devicei_sDigit, channelOid, self).DoOper(new ChannelCatsResultListener(ChannelsCategoryActivity.this));



            } catch (Exception ex) {
                ex.printStackTrace();
                AppHelper.showAccessDeniedDialog(ex.getMessage(), getResources().getString(R.string.act_warning), self);

            }
        } else {
            // Single quotes are doubled so the id cannot break out of the SQL literal
            String rb_query = "SELECT * FROM CategoryChTable WHERE ChID ='" + String.valueOf(channelOid).replace("'", "''") + "'";
            // Offline, the loader is given this activity and the query text, and it is started at
            // once.
            ChannelsLoadThread loadThread = new ChannelsLoadThread(ChannelsCategoryActivity.this, rb_query);

            loadThread.start();
        }

    }

    /*** Keeps the phone input only while it starts with an accepted mobile prefix ***/
    public static void filterPhone(ChannelsCategoryActivity cnx, String phone) {
            // Text of two or more characters whose first two characters are 77, 70, 71, 73 or
            // AppState.getDefaultNumber() is left as typed.
            if (phone.length() >= 2) {
                if (phone.substring(0, 2).equals("77") || phone.substring(0, 2).equals(AppState.getDefaultNumber()) ||
                        phone.substring(0, 2).equals("70") || phone.substring(0, 2).equals("71") ||
                        phone.substring(0, 2).equals("73")) {

                    return;
                }


                // Any other text starting with 7 is kept only at full length. A shorter one is cut
                // back to "7" with the cursor after it: "75" becomes "7", which fires the watcher
                // again and stops in the single-character branch.
                if (phone.substring(0, 1).equals("7")) {
                    if (phone.length() == AppState.getMobileNumberLength()) {
                        // setText is skipped when the field already holds this text, so the
                        // TextWatcher is not run again for it. The "7" and "" cases end
                        // the recursion, because the single-character branch below returns for
                        // both.
                        if (!phone.equals(cnx.phoneInput.getText().toString())) {
                            cnx.phoneInput.setText(phone);
                        }

                        AppHelper.hideKeyboard(cnx.self);

                        return;
                    } else {
                        cnx.phoneInput.setText(phone.substring(0, 1));
                        cnx.phoneInput.setSelection(1);
                        return;

                    }

                }
                // Two or more characters not starting with 7 clear the field, so "57" becomes "".
                cnx.phoneInput.setText("");
                return;

            }

            // For one character, empty text or "7" is kept, and any other character, such as "5",
            // clears the field.
            if (phone.length() < 1 || phone.substring(0, 1).equals("7")) {

                return;
            } else {

                cnx.phoneInput.setText("");

            }
    }
}
