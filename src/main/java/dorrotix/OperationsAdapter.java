/*
 * Shows TransferRecord rows in a RecyclerView. One mode number, the same for every row of an
 * adapter, picks the layout, the fields copied into it and the listeners attached. getItemViewType
 * turns the mode into a view type, onCreateViewHolder inflates the matching layout into the shared
 * OperationViewHolder, and onBindViewHolder switches on the mode again to fill it. Modes 14, 19
 * and 21 also show a running balance that balanceAt sums from the rows above. Searching goes
 * through OperationsFilter, which rebuilds items from the copy taken at construction, and static
 * helpers send operation requests through DoOperation.
 */
package dorrotix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.EditSpinner;
import com.solmevik.phone.app.OrdersOper.Alert_DialogActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import androidx.core.content.ContextCompat;
import app.dialogs.DialogHelper;
import app.handlers.AppState;
import app.handlers.ClickHandler;
import app.json.JsonSerializer;
import app.payment.ClickDispatcher;
import app.util.AppHelper;
import formatting.DateTextFormatter;
import app.xml.stream.ViewHelper;
import aavax.xml.stream.ScreenText;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps two lists. items holds the rows currently displayed and is the very list object passed in.
 * originalItems is a private copy taken at construction. The filter reads originalItems and
 * rewrites items in place, so whoever passed the list sees it shrink and refill as the search text
 * changes.
 */
public final class OperationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable 
{
    /**
     * Mode 9 binding calls onItemSelected with the row's adapter position every time it binds a
     * row whose index is 1 or less. That includes rebinds after scrolling, so the listener may
     * hear the same position many times, and the last assignment serves all adapters.
     */
    public static SelectionListener selectionListener;
    public static String paycode;
    /**
     * Written while binding a mode 12 row of transaction type 64, from the service parameter
     * AutoAddAmountOfAcceptedReciets with "0" as the default. The value "1" shows the account
     * spinner and pay-loan checkbox. Being static, it holds whatever the most recently bound such
     * row read, for any adapter.
     */
    public static String autoAddAmount;
    public static IndexCallback indexCallback;
    /**
     * The reason typed in Alert_DialogActivity for the last rejected order.
     */
    public static String rejectReason;
    /**
     * Selects both the view type returned by getItemViewType and the case that onBindViewHolder
     * binds. The two mappings are not the same.
     */
    public int mode =0;
    /**
     * Position of the mode 9 row whose radio button shows as checked. Each bind compares its
     * position to this value, so a recycled holder takes the right checked state. The starting
     * value -1 matches no position, so no radio starts checked.
     */
    public int selectedCard=-1;
    /**
     * Position of the checked mode 17 row. While it is -1, every row whose account number equals
     * its branch name shows checked, so several can appear checked at once. Once it is set, only
     * the row at that position does.
     */
    public int checkedCard=-1;
    /**
     * Running balance shown by modes 14, 19 and 21. Each bound row sets it to the balance of the
     * rows up to and including that row.
     */
    public double total=0.0;
    /**
     * The displayed rows, read by getItemCount and onBindViewHolder; OperationsFilter clears and
     * refills this same list.
     */
    public final List<TransferRecord> items;
    public final Context context;
    /**
     * Raw-typed copy of the rows as they were at construction. OperationsFilter always searches
     * this list, so later edits to items are not seen by a search, and an empty search restores
     * this snapshot.
     */
    public final ArrayList originalItems;

    /**
     * Keeps the caller's list itself as items rather than copying it, and sets the mode that both
     * getItemViewType and onBindViewHolder read.
     */
    public OperationsAdapter(ArrayList itemsValue, int adapterMode, Context contextValue)
    {
        mode=adapterMode;
        items = itemsValue;
        context = contextValue;
        // The copy has to come after items is set; it is a shallow copy, so it shares the
        // TransferRecord objects with items.
        originalItems = new ArrayList<>(items);

    }

    /**
     * Sends a confirmation request for an operation to "DoReqOp" and passes the reply to
     * SmsResultCallback along with apty. Any failure while building the request is shown as a
     * warning dialog and nothing is sent.
     */
    public static void confirmFinanceOperation(OperationsAdapter adapter, String oper, String apty)
    {
        Context context = adapter.context;
        try {
            AppState.showProgress(context);
            // The user token plain text is the phone, the current epoch milliseconds, the fixed
            // tag FINCONF and the device info, joined by '#'. Two calls a millisecond or more
            // apart therefore produce different tokens. executeOperation builds the same shape
            // with ManualOpsExec as the tag.
            String trxSer = AppHelper.userPhone + "#" + System.currentTimeMillis() + "#FINCONF#" + Crypto.getDeviceInfo(context);
            AppRequestTyped request = new AppRequestTyped<>();
            JsonSerializer serializer = new JsonSerializer();
            request.AppId = AppHelper.agentVersion;
            // UserOID is the stored userEmail parsed as a long; a value that is not all digits
            // throws NumberFormatException here, before anything is sent.
            request.UserOID = Long.parseLong(AppHelper.userEmail);
            // The user token and the operation text both go through Crypto.encrypt with the same
            // userCode argument.
            request.UserToken = Crypto.encrypt(trxSer, AppHelper.userCode);
            request.OperationToken = Crypto.encrypt(oper, AppHelper.userCode);
            // The typed request is serialized to a JSON string and parsed back into the JSONObject
            // that DoOperation is given; a JSONException from the parse is caught like any other
            // failure.
            JSONObject object = new JSONObject(serializer.toJson(request));
            // Sends the object to DoReqOp. The reply goes to a SmsResultCallback holding this
            // adapter and apty, so the caller learns the outcome only through that callback, not a
            // return value.
            new DoOperation(context, object, "DoReqOp").SenReqDate(new SmsResultCallback(adapter, apty));
        } catch (Exception e)
        {
            e.printStackTrace();
            // The exception message becomes the dialog text under the act_warning title; context
            // is passed in two argument positions.
            ScreenText.showMessage(context, R.string.act_warning, e.getMessage(), context);
        }
    }

    /**
     * Sets DialogHelper.callback to a DismissCallback carrying userChoice before showing, so the
     * dialog's dismissal reaches that choice. The field is static, so showing another dialog first
     * replaces it. The title is act_succes, the button act_ok and the last argument empty.
     */
    public static void showSuccessDialog(OperationsAdapter adapter, String msg, int userChoice)
    {
        DialogHelper.callback = new DismissCallback(userChoice);
        Context context = adapter.context;
        DialogHelper.show(context, msg,
                context.getResources().getString(R.string.act_succes),
                context.getResources().getString(R.string.act_ok), "");
    }

    /**
     * Maps mode to view type code. Modes 7→6, 16→11 and 18/19/21→14 share a layout with another
     * mode. Mode 0, mode 4 and unlisted modes such as 3 or 8 give codes that onCreateViewHolder has
     * no case for, so they get user_item.
     */
    @Override
    public final int getItemViewType(int position)
    {
        // The position is never read: every row of one adapter gets the same type, so the view
        // pool never mixes layouts within this adapter.
        if(mode==0) {
            return 0;
        }
        else if(mode==1)
            return 1;
        else if(mode==2)
            return 2;
        else if(mode==4)
            return 4;
        else if(mode==5)
            return 5;
        else if(mode==6)
        {
            return 6;
        }
        else if(mode==7)
            return 6;
        else if(mode==9)
        {
            return 9;
        }
        else if(mode==10)
            return 10;
        else if(mode==11)
            return 11;
        else if(mode==12)
            return 12;
        else if(mode==13)
            return 13;
        else if(mode==14)
            return 14;
        else if(mode==15)
            return 15;
        else if(mode==16)
            return 11;
        else if(mode==17)
            return 17;
        else if(mode==18)
            return 14;
        else if(mode==19)
            return 14;
        else if(mode==21)
            return 14;
        else return 3;
    }

    /**
     * Inflates the layout for the view type code from getItemViewType. Every layout uses the same
     * holder class.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;


        // Example: mode 16 gives type 11 and so orders_item, the layout mode 11 uses, while mode 3
        // gives type 3 and falls to default. Since all layouts share OperationViewHolder, views a
        // layout lacks come back null from findViewById.
        switch (viewType) {
            case 1:
                holder = new OperationViewHolder(ViewHelper.inflate(parent, R.layout.oper_item, parent, false));
                break;
            case 2:
                holder = new OperationViewHolder(ViewHelper.inflate(parent, R.layout.bal_item, parent, false));
                break;
            case 5:
                holder = new OperationViewHolder(ViewHelper.inflate(parent, R.layout.exchange_item, parent, false));
                break;
            case 6:
                holder = new OperationViewHolder(ViewHelper.inflate(parent, R.layout.item_client_rium_info, parent, false));
                break;
            case 9:
                holder = new OperationViewHolder(ViewHelper.inflate(parent, R.layout.rdo_item, parent, false));
                break;
            case 10:
                holder = new OperationViewHolder(ViewHelper.inflate(parent, R.layout.card_item, parent, false));
                break;
            case 11:
                holder = new OperationViewHolder(ViewHelper.inflate(parent, R.layout.orders_item, parent, false));
                break;
            case 12:
                holder = new OperationViewHolder(ViewHelper.inflate(parent, R.layout.details_item, parent, false));
                break;
            case 13:
                holder = new OperationViewHolder(ViewHelper.inflate(parent, R.layout.acc_detail_item, parent, false));
                break;
            case 14:
                holder = new OperationViewHolder(ViewHelper.inflate(parent, R.layout.acc_detail_detail, parent, false));
                break;
            case 15:
                holder = new OperationViewHolder(ViewHelper.inflate(parent, R.layout.cat_item, parent, false));
                break;
            case 17:
                holder = new OperationViewHolder(ViewHelper.inflate(parent, R.layout.rdo_curr_item, parent, false));
                break;
            default:
                holder = new OperationViewHolder(ViewHelper.inflate(parent, R.layout.user_item, parent, false));
        }
        return holder;
    }
    /**
     * Switches on mode rather than on the holder's view type, so it must stay in step with
     * getItemViewType. Because all rows of one adapter share a mode, a recycled holder always held
     * the same layout. Each case therefore sets both the shown and hidden states it uses, so
     * nothing carries over from the previous row. Modes with no case, such as 0 and 3, bind
     * nothing.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // The cast holds because onCreateViewHolder only ever creates OperationViewHolder.
        OperationViewHolder holder  =  (OperationViewHolder) viewHolder;
        // These locals are read for every mode but only used by the cases whose layout contains
        // them; in other layouts they hold null.
        RadioButton rdoRadioButton2=holder.rdoRadioButton2;
        TransferRecord op=items.get(position);
        View laycard=holder.Card_lay;
        View layUim=holder.Uim_lay;
        TextView txt_ServiceNumber=holder.txt_ServiceNumber;
        ImageView icon=holder.icon;
        TextView customerBalance=holder.customerBalance;
        TextView customerDetail=holder.customerDetail;
        TextView customAmount=holder.customAmount;
        TextView customerDate=holder.customerDate;
        switch (mode)
        {
            case 1:
                // Each field lands in a view of a different name: customerRef as the number,
                // region as the type, iban as the date, altPhone as the amount, customerCode as
                // the state and fax as the note.
                holder.operNumber.setText(op.customerRef);
                holder.operType.setText(op.region);
                holder.operDate.setText(op.iban);
                // An empty phone hides the offer-type line; otherwise the phone is shown there.
                // Both branches set visibility so a recycled row does not keep the other state.
                if (op.phone.equals("")) {
                    holder.operOfferType.setVisibility(View.GONE);
                }
                else {
                    holder.operOfferType.setVisibility(View.VISIBLE);
                    holder.operOfferType.setText(op.phone);
                }
                holder.operAmount.setText(op.altPhone);
                holder.operState.setText(op.customerCode);
                holder.operNote.setText(op.fax);
                // Made visible first so that only the last branch below can hide it.
                holder.operStateIcon.setVisibility(View.VISIBLE);
                // postalCode picks the arrow. The first fixed label gives ic_down unless
                // customerCode contains the substring also tested in the else branch, and the
                // second label gives ic_up. Otherwise the icon is hidden only when customerCode
                // contains that substring. Example: postalCode equal to the first label with that
                // substring in customerCode skips both arrow branches and hides the icon.
                if(op.postalCode.equals("خصم")&&!op.customerCode.contains("فشل")) {

                    holder.operStateIcon.setImageResource(R.drawable.ic_down);
                } else if(op.postalCode.equals("إيداع")) {


                    holder.operStateIcon.setImageResource(R.drawable.ic_up);
                }else
                {
                    if(op.customerCode.contains("فشل"))
                        holder.operStateIcon.setVisibility(View.GONE);
                }
                // The state colour is the first match in order: DarkGreen, Red, MidtYCB,
                // colorOrang1, else grayBlack, each tied to a fixed substring of getCustomerCode.
                // A code containing two of the substrings takes the earlier colour.
                holder.operState.setTextColor(ContextCompat.getColor(context, op.getCustomerCode().contains("نجاح")?R.color.DarkGreen:
                        op.getCustomerCode().contains("فشل")?R.color.Red:op.getCustomerCode().contains("استعادتها")?R.color.MidtYCB:op.getCustomerCode().contains("مسترجعة")?R.color.colorOrang1:R.color.grayBlack));

                // ItemClickListener gets the holder and 0; mode 10 passes 1 to the same class.
                holder.operationCard.setOnClickListener(new ItemClickListener(holder, 0));
                break;
            case 2:
                try
                {
                    // branchName is the balance text and is set first, so it stays even when a
                    // later step fails.
                    holder.currencyBalance.setText(op.branchName);
                    // getCurrency is looked up by accountNumber. Element 1 is the title and
                    // element 2 names the asset, lower-cased, so a code of USD loads
                    // currency/usd.png. A missing asset, a short array or a null entry lands in
                    // the catch, which puts the generic exchange icon.
                    String currItem[] = AppState.prefs.getCurrency(op.accountNumber);
                    holder.currencyTitle.setText(currItem[1]);
                    String path = "currency/"+currItem[2].toLowerCase()+".png";
                    InputStream ims = context.getAssets().open(path);
                    Drawable d = Drawable.createFromStream(ims, null);
                    // createFromStream returns null for data it cannot decode, in which case the
                    // generic icon is used.
                    if (d != null)
                    {
                        holder.currencyIcon.setImageDrawable(d);
                        ims.close();
                    }
                    else
                        holder.currencyIcon.setImageResource(R.drawable.ic_currency_exchange);
                }catch (Exception e)
                {
                    holder.currencyIcon.setImageResource(R.drawable.ic_currency_exchange);
                    Log.v("Drawable",e.getMessage());
                }
                break;
            case 4:
                // orderId, amountText and orderStatus fill the id, phone and name fields; mode 4
                // search matches on orderId and orderStatus, the same two values shown here.
                holder.userId.setText(op.orderId);
                holder.userPhone.setText(op.amountText);
                holder.userName.setText(op.orderStatus);

                holder.userCard.setOnClickListener(new RetryClickListener(holder));
                break;


            case 5:
                try {
                    // amountText and payeeText fill the buy and sell prices and orderDate fills
                    // the title. orderStatus names the icon asset, so a status of EUR loads
                    // currency/eur.png, with the generic icon on any failure.
                    holder.buyPrice.setText(op.amountText);
                    holder.sellPrice.setText(op.payeeText);
                    holder.exchangeTitle.setText(op.getOrderDate());
                    String path = "currency/"+op.getOrderStatus().toLowerCase()+".png";
                    InputStream ims = context.getAssets().open(path);
                    Drawable d = Drawable.createFromStream(ims, null);
                    if (d != null)
                    {
                        holder.exchangeIcon.setImageDrawable(d);
                        ims.close();
                    }
                    else
                    {
                        holder.exchangeIcon.setImageResource(R.drawable.ic_currency_exchange);
                    }

                }catch (Exception e)
                {
                    Log.v("exp23",e.getMessage());
                    holder.exchangeIcon.setImageResource(R.drawable.ic_currency_exchange);
                }
                break;
            case 6:
                // Modes 6 and 7 share item_client_rium_info but differ. Mode 6 puts orderDate in
                // the name and orderId in the id field. Mode 7 swaps the two, shows payeeText as
                // the type and hides the count row.
                holder.clientName.setText(op.orderDate);
                holder.idText.setText(op.orderId);
                holder.uimType.setText(op.taxText);
                holder.uimCount.setText(op.amountText);
                holder.companyName.setText(op.feeText);
                // Mode 6 clicks go to ClickDispatcher with code 7, and mode 7 clicks go to
                // ClickHandler with code 4.
                holder.clientCard.setOnClickListener(new ClickDispatcher(7, holder));

                break;
            case 7:
                holder.clientName.setText(op.orderId);
                holder.idText.setText(op.orderDate);
                holder.uimType.setText(op.payeeText);
                holder.countLay.setVisibility(View.GONE);
                holder.companyName.setText(op.amountText);

                holder.clientCard.setOnClickListener(new ClickHandler(4, holder));
                break;


            case 9:
            {
                // The row container is shown first because a recycled holder may have been hidden
                // by the index 1-or-less branch.
                holder.rdoLay.setVisibility(View.VISIBLE);
                RadioButton rdoRadioButton=holder.rdoRadioButton;
                // Only rows with index above 1 get a radio; rows at 1 or below are hidden and
                // reported to selectionListener.
                if(op.index>1) {
                    rdoRadioButton.setVisibility(View.VISIBLE);
                    // The label is subtitle with every occurrence of note removed: for subtitle
                    // "Gold 100" and note "100" it reads "Gold ".
                    rdoRadioButton.setText(op.subtitle.replace(op.note, ""));
                    // Checked only for the row whose position equals selectedCard, recomputed on
                    // every bind.
                    rdoRadioButton.setChecked(position == selectedCard);
                    // extra picks the background colour. Values outside 1 to 5, 7 and 8, such as
                    // "6", set no background and leave whatever the recycled button had.
                    switch (op.extra)
                    {
                        case "1":
                            rdoRadioButton.setBackgroundResource(R.drawable.rdo_red);
                            break;
                        case "2":
                            rdoRadioButton.setBackgroundResource(R.drawable.rdo_yellow);
                            break;
                        case "3":
                        case "5":
                        case "7":
                        case "8":
                            rdoRadioButton.setBackgroundResource(R.drawable.rdo_blue);
                            break;
                        case "4":
                            rdoRadioButton.setBackgroundResource(R.drawable.rdo_purple);
                            break;
                    }
                    rdoRadioButton.setOnClickListener(new CardSelectClickListener(this, holder));
                }else
                {
                    holder.rdoLay.setVisibility(View.GONE);
                    rdoRadioButton.setVisibility(View.GONE);
                    // selectionListener is static and is called without a null check.
                    selectionListener.onItemSelected(holder.getAdapterPosition());
                }



                break;
            }


            case 10:
                // customerName goes in num, customerId in title, address in prov, email in gove
                // and mobile in address; mode 10 search matches customerId, the value shown as the
                // title.
                holder.num.setText(op.customerName);
                holder.title.setText(op.customerId);
                holder.prov.setText(op.address);
                holder.gove.setText(op.email);
                holder.address.setText(op.mobile);
                // A flag of 0 hides the image button; any other value shows it.
                if (op.flag==0) {
                    holder.image.setVisibility(View.GONE);
                } else {
                    holder.image.setVisibility(View.VISIBLE);
                }
                holder.carView.setOnClickListener(new ItemClickListener(holder, 1));

                break;

            case 11:
            {
                // orders_item is shared with mode 16, which shows the confirmation layout; mode 11
                // hides it.
                holder.confirmationLayout.setVisibility(View.GONE);
                holder.txt_title.setText(op.sortCode);
                // An empty swiftCode hides both the category line and its container.
                if (op.swiftCode.equals("")) {
                    holder.categoryName.setVisibility(View.GONE);
                    holder.Cat_lay.setVisibility(View.GONE);
                }
                else {
                    holder.categoryName.setVisibility(View.VISIBLE);
                    holder.Cat_lay.setVisibility(View.VISIBLE);
                    holder.categoryName.setText("اسم الفئة :"+op.swiftCode);
                }
                // countryCode is shown as the amount after a fixed Arabic label; the title is
                // sortCode, which mode 11 search matches.
                String amountMsg= "المبلغ : "+op.countryCode;
                holder.categoryAmount.setText(amountMsg);
                if (op.bankName.equals("")) {
                    txt_ServiceNumber.setVisibility(View.GONE);
                }
                else {
                    txt_ServiceNumber.setVisibility(View.VISIBLE);
                    txt_ServiceNumber.setText("رقم المشترك :"+op.bankName);
                }

                // The UIM block is hidden only when both tests see an empty value; when shown, it
                // reads getCurrencyCode and getBankCode.
                if (op.currencyCode.equals("")&&op.getCurrencyCode().equals("")) {
                    holder.txt_UimNumber.setVisibility(View.GONE);
                    holder.txt_UimProviderName.setVisibility(View.GONE);
                    layUim.setVisibility(View.GONE);
                }

                else {
                    holder.txt_UimNumber.setVisibility(View.VISIBLE);
                    holder.txt_UimProviderName.setVisibility(View.VISIBLE);
                    layUim.setVisibility(View.VISIBLE);
                    holder.txt_UimNumber.setText("رقم الشريحه:"+op.getCurrencyCode());
                    holder.txt_UimProviderName.setText("اسم المزود :"+op.getBankCode());

                }

                // The subscriber and card lines show or hide together. If either scheduleDate or
                // sourceAccount is non-empty, both lines appear, and an empty one shows its label
                // with nothing after it.
                if(op.getScheduleDate().equals("")&&op.getSourceAccount().equals("")) {
                    holder.txt_SubscriberName.setVisibility(View.GONE);

                    holder.txt_CardNumber.setVisibility(View.GONE);
                    laycard.setVisibility(View.GONE);
                }

                else {
                    holder.txt_SubscriberName.setVisibility(View.VISIBLE);

                    holder.txt_CardNumber.setVisibility(View.VISIBLE);
                    laycard.setVisibility(View.VISIBLE);
                    holder.txt_SubscriberName.setText("اسم المشترك :"+op.getScheduleDate());

                    holder.txt_CardNumber.setText("رقم الكرت :"+op.getSourceAccount());
                }
                String msg ="اسم المستخدم : "+op.getBeneficiaryName();

                holder.userFullName.setText(msg);
                String strDate="التاريخ :"+op.getRequestDate();

                holder.orderDate.setText(strDate);

                // OrderDetailsClickListener gets the adapter and this row's record.
                holder.bookButton.setOnClickListener(new OrderDetailsClickListener(this,op));
                break;
            }

            case 12:
            {
                // All 23 detail lines are made visible first, because a recycled holder may carry
                // lines hidden for the previous row; each test below then hides the ones whose
                // value is empty.
                for (View view : new View[]{holder.transName, holder.detailCategoryName, holder.detailAmount, holder.detailServiceNumber,
                        holder.detailUimNumber, holder.detailUimProvider, holder.detailSubscriberName, holder.detailCardNumber,
                        holder.detailUserName, holder.detailCreateDate, holder.detailNotes, holder.detailRemittanceNo,
                        holder.detailRemittanceCompany, holder.detailRemittanceAmount, holder.detailSenderName, holder.detailSenderNumber,
                        holder.detailRemittancePurpose, holder.detailIdType, holder.detailIdNumber, holder.detailIdIssueDate,
                        holder.detailSubscriberName2, holder.detailDocNumber, holder.detailMobileType})
                    view.setVisibility(View.VISIBLE);
                if(op.orderTitle.equals(""))
                {
                    holder.transName.setVisibility(View.GONE);

                }else
                {
                    String str="اسم العملية: "+op.orderTitle;
                    holder.transName.setText(str);
                }
                if(op.orderType.equals(""))
                {
                    holder.detailCategoryName.setVisibility(View.GONE);
                }
                else{
                    String str="اسم الفئة: "+op.orderType;
                    holder.detailCategoryName.setText(str);
                }
                // Hidden when empty or zero after removing commas: "1,250.00" parses to 1250.0 and
                // shows, while "0.00" hides. A value that still isn't a number after that throws
                // NumberFormatException out of the bind.
                if(op.orderAmount.equals("")||Double.parseDouble(op.orderAmount.replace(",",""))==0.00)
                {
                    holder.detailAmount.setVisibility(View.GONE);
                }

                else {
                    String str="المبلغ: "+op.getOrderAmount();
                    holder.detailAmount.setText(str);
                }

                if(op.getCurrencyName().equals(""))
                {
                    holder.detailServiceNumber.setVisibility(View.GONE);
                }

                else{
                    String str="رقم المشترك: "+op.getCurrencyName();
                    holder.detailServiceNumber.setText(str);
                }

                if(op.getFee().equals("")){
                    holder.detailUimNumber.setVisibility(View.GONE);
                }

                else{
                    String str="رقم الشريحة: "+op.getFee();
                    holder.detailUimNumber.setText(str);
                }

                if(op.getTax().equals(""))
                {
                    holder.detailUimProvider.setVisibility(View.GONE);
                }

                else {
                    String str="اسم المزود: "+op.getTax();
                    holder.detailUimProvider.setText(str);
                }

                if(op.getDiscount().equals(""))
                {
                    holder.detailSubscriberName.setVisibility(View.GONE);
                }else
                {
                    String str="اسم المشترك: "+op.getDiscount();
                    holder.detailSubscriberName.setText(str);
                }

                if(op.getTotalAmount().equals("")) {
                    holder.detailCardNumber.setVisibility(View.GONE);
                }
                else{
                    String str="رقم الكرت: "+op.getTotalAmount();
                    holder.detailCardNumber.setText(str);
                }

                if(op.getExchangeRate().equals(""))
                {
                    holder.detailUserName.setVisibility(View.GONE);
                }
                else{
                    String str="اسم المستخدم: "+op.getExchangeRate();
                    holder.detailUserName.setText(str);
                }

                if(op.getPayerName().equals(""))
                {
                    holder.detailCreateDate.setVisibility(View.GONE);
                }
                else{
                    String str="تاريخ تقديم الطلب: "+op.getPayerName();
                    holder.detailCreateDate.setText(str);
                }

                if(op.getPayeeName().equals("")){
                    holder.detailNotes.setVisibility(View.GONE);
                }
                else {
                    String str="ملاحظة: "+op.getPayeeName();
                    holder.detailNotes.setText(str);
                }

                if(op.getPayeeAccount().equals("")) {
                    holder.detailRemittanceNo.setVisibility(View.GONE);
                }
                else {
                    String str="رقم الحوالة: "+op.getPayeeAccount();
                    holder.detailRemittanceNo.setText(str);
                }

                if(op.getPayerAccount().equals("")) {
                    holder.detailRemittanceCompany.setVisibility(View.GONE);
                }
                else{
                    // The payer account is shown through getRemitNetworkLabel, not as stored.
                    String str="اسم شبكة الحوالات: "+AppState.prefs.getRemitNetworkLabel(op.getPayerAccount());
                    holder.detailRemittanceCompany.setText(str);
                }

                if(op.getAmount().equals(""))
                {
                    holder.detailRemittanceAmount.setVisibility(View.GONE);
                }
                else{
                    // Same zero rule as the order amount: "0" or "0.00" hides the line.
                    if(Double.parseDouble(op.getAmount().replace(",",""))==0.00)
                    {
                        holder.detailRemittanceAmount.setVisibility(View.GONE);
                    }
                    else
                    {
                        String str="مبلغ الحوالة: "+op.getAmount();
                        holder.detailRemittanceAmount.setText(str);
                    }
                }

                if(op.getReference().equals(""))
                {
                    holder.detailSenderName.setVisibility(View.GONE);
                }
                else {
                    String str="اسم المرسل: "+op.getReference();
                    holder.detailSenderName.setText(str);
                }

                if(op.getNote().equals(""))
                {
                    holder.detailSenderNumber.setVisibility(View.GONE);
                }
                else{
                    String str="رقم المرسل: "+op.getNote();
                    holder.detailSenderNumber.setText(str);
                }

                if(op.getCreatedAt().equals(""))
                {
                    holder.detailRemittancePurpose.setVisibility(View.GONE);
                }
                else{
                    String str="الغرض من الحوالة: "+op.getCreatedAt();
                    holder.detailRemittancePurpose.setText(str);
                }

                // An id type of "0" hides the line just as an empty one does.
                if(op.getUpdatedAt().equals("")||op.getUpdatedAt().equals("0"))
                {
                    holder.detailIdType.setVisibility(View.GONE);
                }
                else {
                    String str="نوع البطاقة: "+op.getUpdatedAt();
                    holder.detailIdType.setText(str);
                }

                if(op.getStatus().equals("")) {
                    holder.detailIdNumber.setVisibility(View.GONE);
                }
                else
                {
                    String str="رقم البطاقة: "+op.getStatus();
                    holder.detailIdNumber.setText(str);
                }

                if(op.getChannel().equals(""))
                {
                    holder.detailIdIssueDate.setVisibility(View.GONE);
                }
                else {
                    String str="تاريخ الإصدار: "+op.getChannel();
                    holder.detailIdIssueDate.setText(str);
                }

                if(op.getBranch().equals("")) {
                    holder.detailSubscriberName2.setVisibility(View.GONE);
                }
                else {
                    String str="اسم المشترك: "+op.getBranch();
                    holder.detailSubscriberName2.setText(str);
                }

                if(op.getRegion().equals(""))
                {
                    holder.detailDocNumber.setVisibility(View.GONE);
                }
                else{
                    String str="رقم العقد: "+op.getRegion();
                    holder.detailDocNumber.setText(str);
                }

                if(op.getCode().equals("")) {
                    holder.detailMobileType.setVisibility(View.GONE);
                }
                else {
                    String str="نوع الرقم: "+op.getCode();
                    holder.detailMobileType.setText(str);
                }
                // All eight order inputs start hidden so that only the one for this row's
                // transaction type shows. Only four of them are disabled; the other four are just
                // hidden.
                for (View view : new View[]{holder.newCardNumberInput, holder.newNumberInput, holder.remittanceNumberInput2, holder.txtRemmCmp,
                        holder.txtRemmAcount, holder.chkPayLoan, holder.newRemittanceAmountInput, holder.newRemittanceNumberInput})
                    view.setVisibility(View.GONE);
                for (View view : new View[]{holder.newCardNumberInput, holder.newNumberInput, holder.txtRemmAcount, holder.newRemittanceNumberInput})
                    view.setEnabled(false);
                // The transaction type decides which input the operator fills in before accepting
                switch (op.getTransactionType()) {
                    // Type 13 opens the card number input, and types 40 to 43, 111, 112, 115, 116,
                    // 119 and 120 open the number input. Type 64 opens remittance entry and 75 the
                    // remittance number input. Any other type leaves every input hidden.
                    case "13":
                        holder.newCardNumberInput.setVisibility(View.VISIBLE);
                        holder.newCardNumberInput.setFocusable(true);
                        holder.newCardNumberInput.setEnabled(true);
                        break;
                    case "40":
                    case "41":
                    case "42":
                    case "43":
                    case "111":
                    case "112":
                    case "115":
                    case "116":
                    case "119":
                    case "120":
                        holder.newNumberInput.setVisibility(View.VISIBLE);
                        holder.newNumberInput.setFocusable(true);
                        holder.newNumberInput.setEnabled(true);
                        break;
                    case "64":
                        holder.remittanceNumberInput2.setVisibility(View.VISIBLE);
                        holder.txtRemmCmp.setVisibility(View.VISIBLE);
                        // Read fresh on each type 64 bind into the static autoAddAmount; with the
                        // default "0" the account spinner and pay-loan checkbox stay hidden.
                        autoAddAmount=AppState.prefs.getServiceMinimumParam("AutoAddAmountOfAcceptedReciets","0");
                        if(autoAddAmount.equals("1"))
                        {
                            holder.txtRemmAcount.setVisibility(View.VISIBLE);
                            holder.txtRemmAcount.setFocusable(true);
                            holder.txtRemmAcount.setEnabled(true);
                            holder.chkPayLoan.setVisibility(View.VISIBLE);
                        }
                        // The amount input is shown for every type 64 row, whatever autoAddAmount
                        // says.
                        holder.newRemittanceAmountInput.setVisibility(View.VISIBLE);
                        // Refilled on every bind, which also resets both tags to empty, so a
                        // recycled holder never keeps a previous row's spinner choice.
                        setupSpinners(holder.txtRemmCmp,holder.txtRemmAcount);
                        break;
                    case "75":
                        holder.newRemittanceNumberInput.setVisibility(View.VISIBLE);
                        holder.newRemittanceNumberInput.setFocusable(true);
                        holder.newRemittanceNumberInput.setEnabled(true);
                        break;
                }
                // The accept listener gets the record and the holder, whose inputs this case has
                // just set up.
                holder.accptOrderBtn.setOnClickListener(new TransferConfirmClickListener(this, op, holder));
                // One dialog opener per bind; the refuse lambda below captures it together with op
                // and holder.
                OpenAlertDialogClickListener openAlert = new OpenAlertDialogClickListener(this);
                holder.refusOrderBtn.setOnClickListener(btn -> {
                    // Registered when this row's refuse button is clicked.
                    Alert_DialogActivity.setPendingRequest(new OrderRejectTarget(this, op, holder));
                    openAlert.onClick(btn);
                });
                break;
            }
            case 13:
                // id is shown as the customer name, name as the amount and version as the
                // operation number.
                holder.customerName.setText(op.id);
                holder.customerAmount.setText(op.name);
                holder.customerOperationNumber.setText(String.valueOf(op.version));
                holder.itemCard.setOnClickListener(new OpenDetailsClickListener2(this,op));
                // A date of "1" gives the green state icon; any other value, including empty,
                // gives red.
                holder.stateIcon.setImageResource(op.date.equals("1")?R.drawable.ic_gr:R.drawable.ic_red);
                holder.addNewIcon.setOnClickListener(new OpenNewAccountClickListener(this,op));
                break;
            case 14:
                // status fills the date field, name the amount and reference the detail line.
                customerDate.setText(op.status);
                customAmount.setText(op.name);
                customerDetail.setText(op.reference);
                // Running balance over the rows up to and including this one
                if(op.date.equals("1")||op.date.equals("2"))
                {
                    // Only rows with date 1 or 2 get a balance. For rows with (date, name) of
                    // ("1","100"), ("2","30"), ("1","50") the balances read 100.0, 70.0 and 120.0.
                    // total ends as the balance of whichever row was bound last, which follows
                    // scrolling, not list order.
                    total=balanceAt(position);
                    customerBalance.setText(String.valueOf(total));
                }
                // A tap goes to ReceiptClickListener with the holder; a long press goes to
                // AccountLongClickListener with the record as well.
                holder.itemDetailCard.setOnClickListener(new ReceiptClickListener(holder));

                holder.itemDetailCard.setOnLongClickListener(new AccountLongClickListener(this, op,holder));
                // Green only for date 1; date 2 and any other value get red.
                if(op.date.equals("1"))
                    icon.setImageResource(R.drawable.ic_gr);
                else
                    icon.setImageResource(R.drawable.ic_red);
                break;

            case 15:
                // name and date fill the category name and number; the only listener is a long
                // press.
                holder.cat_name2.setText(op.name);
                holder.cat_num.setText(op.date);
                holder.catLay.setOnLongClickListener(new CategoryLongClickListener(this, op));
                break;

            case 16:
            {
                // Mode 16 reuses orders_item from mode 11 with the confirmation buttons shown and
                // the book button hidden. It hides the category, UIM, user and card lines. It
                // shows name as the title, status as the amount, date after a fixed label and
                // reference as the note.
                holder.confirmationLayout.setVisibility(View.VISIBLE);
                holder.bookButton.setVisibility(View.GONE);
                holder.txt_title.setText(op.name);
                holder.categoryName.setVisibility(View.GONE);
                holder.Cat_lay.setVisibility(View.GONE);
                String amountMsg= "المبلغ : "+op.status;
                holder.categoryAmount.setText(amountMsg);
                txt_ServiceNumber.setText("الدائن :"+op.date);
                holder.txt_UimNumber.setVisibility(View.GONE);
                holder.txt_UimProviderName.setVisibility(View.GONE);
                layUim.setVisibility(View.GONE);
                holder.userFullName.setVisibility(View.GONE);
                holder.txt_SubscriberName.setVisibility(View.GONE);
                holder.txt_CardNumber.setVisibility(View.GONE);
                laycard.setVisibility(View.GONE);
                String msg="ملاحظة :"+op.reference;
                holder.orderDate.setText(msg);
                // btn_ok and btn_cle each get a listener holding the adapter and this record.
                holder.btn_ok.setOnClickListener(new FirstActionClickListener(this, op));
                holder.btn_cle.setOnClickListener(new SecondActionClickListener(this, op));
                break;
            }


            case 17:
                // Any exception in this block is ignored, and the row keeps whatever the recycled
                // view showed for the steps not reached.
                try {
                    rdoRadioButton2.setText(op.branchName);
                    // While checkedCard is -1, a row shows checked when its accountNumber equals
                    // its branchName, for example both "A1". After checkedCard is set, only the
                    // row at that position is checked.
                    rdoRadioButton2.setChecked(checkedCard==-1?op.getAccountNumber().equals(op.getBranchName()):position==checkedCard);
                    rdoRadioButton2.setOnClickListener(new CheckedClickListener(this, holder));
                }catch (Exception e)
                {

                }
                break;

            case 18:
                // orderId, orderDate, orderStatus and amountText fill date, amount, detail and
                // balance; a payeeText of "1" picks the green icon, anything else red.
                customerDate.setText(op.orderId);
                customAmount.setText(op.orderDate);
                customerDetail.setText(op.orderStatus);
                customerBalance.setText(op.amountText);
                icon.setImageResource(op.payeeText.equals("1")?R.drawable.ic_gr:R.drawable.ic_red);
                // Tapping the detail layout goes to OpenDetailsClickListener with this record.
                holder.detLay.setOnClickListener(new OpenDetailsClickListener(this, op));
                break;
            case 19:
                // Same fields and balance rule as mode 14, with no click listeners attached.
                customerDate.setText(op.status);
                customAmount.setText(op.name);
                customerDetail.setText(op.reference);
                if(op.date.equals("1")||op.date.equals("2"))
                {
                    total=balanceAt(position);
                    customerBalance.setText(String.valueOf(total));
                }
                if(op.date.equals("1"))
                    icon.setImageResource(R.drawable.ic_gr);
                else
                    icon.setImageResource(R.drawable.ic_red);
                break;
            case 21:
                // Status "4" rows show id and name, hide the detail line and count in the balance.
                // Status "3" rows show name minus date instead. Any other status returns without
                // touching the views.
                if(op.status.equals("4"))
                {
                    customerDate.setText(op.id);
                    customAmount.setText(op.name);
                    customerDetail.setVisibility(View.GONE);
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(op.date.equals("1")?R.drawable.ic_gr:R.drawable.ic_red);
                    if(op.date.equals("1")||op.date.equals("2"))
                    {
                        // In this mode balanceAt skips rows whose status is not "4", so status "3"
                        // rows between them do not change the sum.
                        total=balanceAt(position);
                        customerBalance.setText(String.valueOf(total));
                    }else {
                        // Returning here has the same effect as break, since nothing follows the
                        // switch.
                        return;
                    }
                }
                else if(op.status.equals("3"))
                {
                    customerDate.setText(op.id);
                    customAmount.setText(op.name);
                    customerDetail.setText(op.date);
                    customerDetail.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.GONE);

                    // The balance is name minus date as doubles: name "500" and date "120" show
                    // "380.0". A value that does not parse throws NumberFormatException.
                    customerBalance.setText(String.valueOf(Double.parseDouble(op.name)-Double.parseDouble(op.date)));
                }else
                    return;

                break;

        }


    }
    /**
     * Counts the current, possibly filtered, items list, not originalItems.
     */
    @Override
    public final int getItemCount() {
        return items.size();
    }
    /**
     * Balance of rows 0..position; in mode 21 only status "4" rows count.
     */
    private double balanceAt(int position)
    {
        double sum=0.0;
        // Recomputes from row 0 on every call instead of reusing total, so the result does not
        // depend on which rows were bound before. Binding n rows costs about n²/2 lookups.
        for(int i=0;i<=position;i++)
        {
            TransferRecord r=items.get(i);
            // Mode 21 counts only status "4" rows.
            if(mode==21&&!r.status.equals("4"))
                continue;
            // A date of "1" adds name, "2" subtracts it and any other value is ignored. name is
            // parsed with no comma removal, so "1,000" throws NumberFormatException.
            if(r.date.equals("1"))
                sum+=Double.parseDouble(r.name);
            else if(r.date.equals("2"))
                sum-=Double.parseDouble(r.name);
        }
        return sum;
    }
    /**
     * Runs a manual operation and passes the result to OrderResultCallback with apty.
     * Exceptions are swallowed, so a failure shows nothing.
     */
    public final void executeOperation(String oper,String apty)
    {
        Context context = this.context;
        try {
            // Same token shape as confirmFinanceOperation, with ManualOpsExec as the tag. Unlike
            // there, no progress is shown, and DoOperation builds the request from the raw token
            // and operation.
            String trxSer = AppHelper.userPhone + "#" + System.currentTimeMillis() + "#ManualOpsExec#" + Crypto.getDeviceInfo(context);
            // The result arrives only through OrderResultCallback, which gets this adapter and
            // apty.
            new DoOperation(trxSer,oper,context).DoOper(new OrderResultCallback(this, apty));
        }catch (Exception e)
        {
        }

    }
    @Override
    public final Filter getFilter() {
        // Each call returns a fresh filter bound to this adapter; the filter keeps no state
        // besides that reference.
        return new OperationsFilter(this);
    }
    /**
     * One holder class serves every layout. The constructor looks up every id, and findViewById
     * returns null for ids the inflated layout lacks, so only the fields of the current mode's
     * layout are non-null.
     */
    public static final class OperationViewHolder extends RecyclerView.ViewHolder {

        public final TextView customerName;
        public final ImageView addNewIcon;
        public final TextView customerOperationNumber;
        public final TextView customerAmount;
        public final ImageView stateIcon;
        public final TextView userName;
        public final TextView userId;
        public final TextView idText;
        public final TextView clientName;
        public final TextView companyName;
        public final TextView uimCount;
        public final TextView uimType;
        public final CardView clientCard;
        public final LinearLayout countLay;
        public final TextView userPhone;
        public final CardView userCard;
        public final CardView operationCard;
        public final TextView operNumber;
        public final TextView operType;
        public final TextView operOfferType;
        public final TextView operAmount;
        public final TextView operDate;
        public final TextView operState;
        public final TextView operNote;
        public final ImageView operStateIcon;
        public final RadioButton rdoRadioButton;
        public final LinearLayout rdoLay;
        public final TextView title;
        public final TextView num;
        public final TextView prov;
        public final TextView gove;
        public final ImageButton image;
        public final CardView carView;
        public final TextView address;
        public final TextView txt_title;
        public final TextView categoryName;
        public final TextView categoryAmount;
        public final TextView txt_ServiceNumber;
        public final TextView txt_UimNumber;
        public final TextView txt_UimProviderName;
        public final TextView txt_SubscriberName;
        public final TextView txt_CardNumber;
        public final TextView userFullName;
        public final TextView orderDate;
        public final Button bookButton;
        public final LinearLayout Uim_lay;
        public final LinearLayout Card_lay;
        public final LinearLayout Cat_lay;
        public final TextView transName;
        public final TextView detailCategoryName;
        public final TextView detailAmount;
        public final TextView detailServiceNumber;
        public final TextView detailUimNumber;
        public final TextView detailUimProvider;
        public final TextView detailSubscriberName;
        public final TextView detailCardNumber;
        public final TextView detailUserName;
        public final TextView detailCreateDate;
        public final TextView detailNotes;
        public final TextView detailRemittanceNo;
        public final TextView detailRemittanceCompany;
        public final TextView detailRemittanceAmount;
        public final TextView detailSenderName;
        public final TextView detailSenderNumber;
        public final TextView detailRemittancePurpose;
        public final TextView detailIdType;
        public final TextView detailIdNumber;
        public final TextView detailIdIssueDate;
        public final TextView detailSubscriberName2;
        public final TextView detailDocNumber;
        public final TextView detailMobileType;
        public final Button accptOrderBtn;
        public final Button refusOrderBtn;
        public final EditText newNumberInput;
        public final EditText newRemittanceNumberInput;
        public final EditText newCardNumberInput;
        public final EditSpinner txtRemmAcount;
        public final EditText remittanceNumberInput2;
        public final EditSpinner txtRemmCmp;
        public final EditText newRemittanceAmountInput;
        public final CheckBox chkPayLoan;
        public final LinearLayout confirmationLayout;
        public final Button btn_ok;
        public final Button btn_cle;
        public final TextView cat_name2;
        public final TextView cat_num;
        public final LinearLayout catLay;
        public final TextView customerDate;
        public final TextView customerDetail;
        public final TextView customAmount;
        public final TextView customerBalance;
        public final ImageView icon;
        public final CardView itemDetailCard;
        public final CardView itemCard;
        public final RadioButton rdoRadioButton2;
        public final LinearLayout detLay;
        public final TextView currencyTitle;
        public final TextView currencyBalance;
        public final ImageView currencyIcon;
        public final TextView buyPrice;
        public final TextView sellPrice;
        public final TextView exchangeTitle;
        public final ImageView exchangeIcon;
        /**
         * The order inputs under the names the accept listener reads them by.
         */
        public final EditText numberInput, detailsInput, cardNumberInput, remittanceNumberInput, remittanceAmountInput;
        public final EditSpinner remittanceAccountSpinner, remittanceCompanySpinner;
        public final CheckBox payLoanBalanceCheck;


        public OperationViewHolder(View v)
        {
            super(v);
            customerName=v.findViewById(R.id.cus_name);
            addNewIcon=v.findViewById(R.id.add_new);
            customerOperationNumber=v.findViewById(R.id.opr_num);
            customerAmount=v.findViewById(R.id.cus_amount);
            stateIcon=v.findViewById(R.id.ic_state);
            userName=v.findViewById(R.id.txt_user_name);
            userId=v.findViewById(R.id.txt_user_id);
            idText=v.findViewById(R.id.txt_id);
            clientName=v.findViewById(R.id.txt_cl_name);
            companyName=v.findViewById(R.id.comp_name);
            uimCount=v.findViewById(R.id.uim_count);
            uimType=v.findViewById(R.id.uim_type);
            clientCard=v.findViewById(R.id.clientCard);
            countLay=v.findViewById(R.id.count_lay);
            userPhone=v.findViewById(R.id.txt_user_Phone);
            userCard=v.findViewById(R.id.userCard);
            operationCard=v.findViewById(R.id.OperCard);
            operNumber=v.findViewById(R.id.oper_num);
            operType=v.findViewById(R.id.oper_type);
            operOfferType= v.findViewById(R.id.oper_offer_type);
            operAmount=v.findViewById(R.id.oper_amount);
            operDate=v.findViewById(R.id.oper_date);
            operState=v.findViewById(R.id.oper_state);
            operNote=v.findViewById(R.id.oper_note);
            operStateIcon=v.findViewById(R.id.icon_state);
            rdoRadioButton=v.findViewById(R.id.rod_btn);
            rdoLay=v.findViewById(R.id.rdo_lay);
            title=v.findViewById(R.id.title);
            num=v.findViewById(R.id.num);
            prov=v.findViewById(R.id.prov);
            gove=v.findViewById(R.id.gove);
            image=v.findViewById(R.id.image);
            carView=v.findViewById(R.id.carView);
            address=v.findViewById(R.id.adress);
            txt_title=v.findViewById(R.id.oper_Name);
            categoryName=v.findViewById(R.id.category_name);
            categoryAmount=v.findViewById(R.id.cat_amount);
            txt_ServiceNumber=v.findViewById(R.id.serv_num);
            txt_UimNumber=v.findViewById(R.id.uim_num);
            txt_UimProviderName=v.findViewById(R.id.uim_p_name);
            txt_SubscriberName=v.findViewById(R.id.sub_name);
            txt_CardNumber=v.findViewById(R.id.card_num);
            userFullName=v.findViewById(R.id.user_name);
            orderDate=v.findViewById(R.id.ordr_date);
            bookButton=v.findViewById(R.id.bookOper);
            Uim_lay=v.findViewById(R.id.Uim_lay);
            Card_lay=v.findViewById(R.id.Card_lay);
            Cat_lay=v.findViewById(R.id.Cat_lay);
            transName = v.findViewById(R.id.trans_name);
            detailCategoryName = v.findViewById(R.id.cat_name);
            detailAmount = v.findViewById(R.id.d_amount);
            detailServiceNumber = v.findViewById(R.id.d_servNumber);
            detailUimNumber = v.findViewById(R.id.d_uimNumber);
            detailUimProvider = v.findViewById(R.id.d_uim_providername);
            detailSubscriberName = v.findViewById(R.id.d_subscriberName);
            detailCardNumber = v.findViewById(R.id.d_CardNumber);
            detailUserName = v.findViewById(R.id.d_userName);
            detailCreateDate = v.findViewById(R.id.d_createDate);
            detailNotes = v.findViewById(R.id.d_Notes);
            detailRemittanceNo = v.findViewById(R.id.d_RemittanceNo);
            detailRemittanceCompany = v.findViewById(R.id.d_RemittanceCompany);
            detailRemittanceAmount = v.findViewById(R.id.d_RemmitanceAmount);
            detailSenderName = v.findViewById(R.id.d_SenderName);
            detailSenderNumber = v.findViewById(R.id.d_SenderNumber);
            detailRemittancePurpose = v.findViewById(R.id.d_RemmitancePurpose);
            detailIdType = v.findViewById(R.id.d_IDType);
            detailIdNumber = v.findViewById(R.id.d_IDNumber);
            detailIdIssueDate = v.findViewById(R.id.d_IDDateIssue);
            detailSubscriberName2 = v.findViewById(R.id.d_SubscriberName2);
            detailDocNumber = v.findViewById(R.id.d_docNumber);
            detailMobileType = v.findViewById(R.id.d_MobileTypeName);
            CardView detailCardView=v.findViewById(R.id.det_card);
            accptOrderBtn=v.findViewById(R.id.accptOrderBtn);
            refusOrderBtn=v.findViewById(R.id.refusOrderBtn);
            newNumberInput=v.findViewById(R.id.txt_new_num);
            newRemittanceNumberInput=v.findViewById(R.id.txt_new_rem_num);
            newCardNumberInput=v.findViewById(R.id.txt_new_card_num);
            txtRemmAcount=v.findViewById(R.id.txt_remm_acount);
            remittanceNumberInput2=v.findViewById(R.id.txt_remm_num2);
            txtRemmCmp=v.findViewById(R.id.txt_rem_comp);
            newRemittanceAmountInput=v.findViewById(R.id.txt_new_rem_amount);
            chkPayLoan=v.findViewById(R.id.chk_PayLoan_bal);
            confirmationLayout=v.findViewById(R.id.conf_lay);
            btn_ok = v.findViewById(R.id.btn_ok);
            btn_cle = v.findViewById(R.id.btn_cancle);
            cat_name2 = v.findViewById(R.id.cat_name2);
            cat_num = v.findViewById(R.id.cat_num);
            catLay = v.findViewById(R.id.category_lay);
            customerDate=v.findViewById(R.id.cus_date);
            customerDetail=v.findViewById(R.id.cus_detail);
            customAmount=v.findViewById(R.id.custom_amount);
            customerBalance=v.findViewById(R.id.cus_bal);
            icon=v.findViewById(R.id.ic_s);
            itemDetailCard=v.findViewById(R.id.item_lay_det);
            itemCard=v.findViewById(R.id.item_lay);
            rdoRadioButton2=v.findViewById(R.id.rdo_curr);
            detLay=v.findViewById(R.id.det_lay);
            currencyTitle=v.findViewById(R.id.cur_title);
            currencyBalance=v.findViewById(R.id.cur_bal);
            currencyIcon=v.findViewById(R.id.cur_icon);
            buyPrice=v.findViewById(R.id.buy_price);
            sellPrice=v.findViewById(R.id.sell_price);
            exchangeTitle=v.findViewById(R.id.c_title);
            exchangeIcon=v.findViewById(R.id.cur_ic);
            // The aliases point at the same view objects as the fields looked up above, so a
            // change made through either name is visible through the other.
            numberInput = newNumberInput;
            detailsInput = newRemittanceNumberInput;
            cardNumberInput = newCardNumberInput;
            remittanceAccountSpinner = txtRemmAcount;
            remittanceNumberInput = remittanceNumberInput2;
            remittanceCompanySpinner = txtRemmCmp;
            remittanceAmountInput = newRemittanceAmountInput;
            payLoanBalanceCheck = chkPayLoan;
        }
    }

    /**
     * The first spinner, passed txtRemmCmp by mode 12, is filled from the REMMITNETWORK list and
     * gets NetworkSpinnerListener. The second, passed txtRemmAcount, is filled from the primary
     * accounts and gets CompanySpinnerListener. Both tags start empty and become the chosen pair's
     * first string on selection.
     */
    public final void setupSpinners(EditSpinner img_Banks_CBo,EditSpinner precent_CBo)
    {
        ArrayList albumNameLabels = AppState.prefs.getListItems("REMMITNETWORK");
        DateTextFormatter.fillSpinner(img_Banks_CBo, albumNameLabels, context);
        img_Banks_CBo.setTag("");
        img_Banks_CBo.setEditable(false);
        img_Banks_CBo.selectionListener = new NetworkSpinnerListener(img_Banks_CBo);
        img_Banks_CBo.setEditable(false);
        DateTextFormatter.fillSpinner(precent_CBo, AppState.prefs.getPrimaryAccounts(), context);
        precent_CBo.setTag("");
        precent_CBo.setEditable(false);
        precent_CBo.selectionListener = new CompanySpinnerListener(precent_CBo);
        precent_CBo.setEditable(false);
    }

    /**
     * Implemented by whoever holds a mode 9 list; onItemSelected receives the adapter position of
     * each row whose index is 1 or less as it binds.
     */
    public interface SelectionListener{
        void onItemSelected(int position);
        void onItemCleared(int position);

    }
    public interface IndexCallback{void onIndexPicked(int index);}
}
