/*
 * Runs a screen of seven collapsible panels, one per kind of money operation, where tapping a
 * panel's card sets the shared Oper_Code and binds txtUserId1 and txtSubmit to that panel's views.
 * A user picked in UsersList comes back through a static callback that fills Oper_acccount, the
 * panel's balance views and lend_Flag, while the spinners fill Oper_Currency and the box or
 * remittance tags. SelectItem routes button taps into updateSectionBalance, whose mode string
 * chooses between showing balances, validating and submitting, or resetting the panel named by
 * Oper_Code. A submission joins the fields into a '#'-separated operation text, encrypts it
 * together with a timed user token and posts it as JSON through DoOperation, then splits the
 * server reply on the same parser string. Every step reads the same mutable fields, so until a
 * card has been tapped Oper_Code is empty and submit and reset do nothing.
 */
package com.solmevik.phone.app.MangmentOper;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.EditSpinner;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.RequestModel;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.sim_store.UsersList;
import com.solmevik.phone.app.web.Crypto;

import java.util.ArrayList;

import aavax.xml.stream.ScreenText;
import formatting.DateTextFormatter;
import app.dialogs.DialogHelper;
import app.galvitia.ui.UserPickCallback;
import app.handlers.AppState;
import app.json.JsonSerializer;
import listeners.NetworkSelectListener;
import listeners.PrintCallback;
import app.util.AppHelper;

import org.json.JSONObject;

public class FinancialOper extends BaseActivity {

    /**
     * Set in onCreate before the setup calls that pass it to DateTextFormatter.fillSpinner.
     */
    public FinancialOper thisActivity;

    /**
     * Read once in onCreate for the toolbar title, so a new value only shows if stored before the
     * activity is created; being static, it is shared by every instance.
     */
    public static String title = "";
    /**
     * Currency pickers for panels 1 to 7; each one's listener rewrites the single shared
     * Oper_Currency, so the last selection on any panel is what gets sent.
     */
    public Spinner cur_type1;
    public Spinner cur_type2;
    public Spinner cur_type3;
    public Spinner cur_type4;
    public Spinner cur_type5;
    public Spinner cur_type6;
    public Spinner cur_type7;
    /**
     * Remittance network chooser for panel 2; its tag starts as an empty string and is copied into
     * Remmit_Network of every request, not only code 51.
     */
    public EditSpinner spn_remmit_network1;


    /**
     * Balance views per panel; there is none for panel 6, so showing balances for code 2 writes
     * nothing.
     */
    public TextView userBal1;
    public TextView userBal2;
    public TextView userBal3;
    public TextView userBal4;
    public TextView userBal5;
    public TextView userBal7;

    public TextView user_lendBal1;
    public TextView user_lendBal2;
    public TextView user_lendBal3;
    public TextView user_lendBal4;
    public TextView user_lendBal5;
    public TextView user_lendBal7;

    /**
     * User-id view of the panel last opened or tapped, rebound by the card listeners and
     * SelectItem; the picker callback writes into whatever it points at, and it stays null until
     * the first binding.
     */
    public TextView txtUserId1;

    /**
     * Box and remittance pickers; each tag holds the chosen key, an empty string meaning none, and
     * goes into the operation text.
     */
    public EditSpinner txt_remm_acount2;
    public EditSpinner txt_remm_acount3;
    public EditSpinner txt_remm_acount5;
    public EditSpinner txt_box_acount1;
    public EditSpinner txt_box_acount7;



    public EditText pay_Amount1;
    public EditText pay_Amount2;
    public EditText pay_Amount3;
    public EditText pay_Amount4;
    public EditText pay_Amount5;
    public EditText pay_Amount6;
    public EditText pay_Amount7;

    public EditText txtnote1;
    public EditText txtnote2;
    public EditText txtnote3;
    public EditText txtnote4;
    public EditText txtnote5;
    public EditText txtnote6;
    public EditText txtnote7;

    /**
     * Sent as Remmit_Number: remm_num for code 51, billnum for code 50, and an empty string for
     * every other code.
     */
    public EditText remm_num;
    public EditText billnum;
    /**
     * Submit button of the current panel; both reply callbacks set it enabled.
     */
    public Button txtSubmit;


    /**
     * Direction choice for panel 4; resetting panel 4 checks rdo_give, which leads back to
     * Oper_Type 1.
     */
    public RadioButton rdo_give, rdo_get;
    /**
     * Code of the current panel (35, 51, 50, 20, 52, 2 and 39 for panels 1 to 7); empty until a
     * card is tapped, and every balance, validate, submit and reset branch switches on it.
     */
    public String Oper_Code="";
    /**
     * 1 unless rdo_get is checked, then 2; only code 20's operation text includes it.
     */
    public String Oper_Type="1";
    /**
     * Account of the user picked in UsersList; empty means none, which validateInput rejects for
     * every code except 2.
     */
    public String Oper_acccount="";
    /**
     * Numeric string parsed with Integer.parseInt in SubmitOperation; the spinner listener and
     * resetSection only ever store 1, 2 or 3.
     */
    public String Oper_Currency="1";

    /**
     * Lend rows of panels 1, 2, 3 and 7, shown by the picker callback when the picked user's lend
     * balance is above zero.
     */
    public LinearLayout rdo1,rdo2,rdo3,rdo7;


    /**
     * Panel cards toggle their layout and set Oper_Code; Conf_Oper instead opens the confirmation
     * query screen.
     */
    public CardView Cashreceipt,RemmEntry,DirectCash,LendCash,DailyEntry,PayToAccount,SwapCash,Conf_Oper;
    public LinearLayout lay1,lay2,lay3,lay4,lay5,lay6,lay7;
    /**
     * Text keeps the last built operation text; getOperRef the second field of an OK or HOLD
     * reply.
     */
    public String Text="",getOperRef;
    /**
     * True while a panel is collapsed, so the next tap on its card expands it; resetSection's
     * default branch sets all seven back to true.
     */
    public boolean flg1=true,flg2=true,flg3=true,flg4=true,flg5=true,flg6=true,flg7=true;

    /**
     * Expand icons, ic_open while a panel is shown and ic_close while it is hidden.
     */
    public ImageView img_expand1,img_expand2,img_expand3,img_expand4,img_expand5,img_expand6,img_expand7;

    /**
     * 1 when the picked user has a positive lend balance or the lend radio is tapped, else 0; it
     * is the last field of the code 35, 51, 50 and 39 texts.
     */
    public String lend_Flag="0";


    /**
     * Key of the boolean in App.keyValueStore that decides whether the success sound plays.
     */
    String KeySound = "SoundVal";

    /**
     * With typeId 0, fills accounAutoText1 with all currencies and lets CurrencyTagListener keep
     * the picked key in its tag; any other typeId skips that, so null may be passed there. Either
     * way the currencySpinner gets its listener. Any exception is swallowed, leaving the views
     * partly set up.
     */
    public final void setupCurrencySpinner(EditSpinner accounAutoText1, Spinner currencySpinner, int typeId) {
        try {
            if(typeId == 0) {
                ArrayList myList = AppState.prefs.getAllCurrencies();
                DateTextFormatter.fillSpinner(accounAutoText1,myList,thisActivity);
                // An empty tag is what validateInput treats as no selection until the user picks
                // an entry.
                accounAutoText1.setTag("");
                accounAutoText1.setEditable(false);
                accounAutoText1.selectionListener= new CurrencyTagListener(accounAutoText1);
                accounAutoText1.setEditable(false);
            }
            currencySpinner.setTag("");
            // maps the selected currency name to its code in Oper_Currency
            currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Matching is on the item's display text, so only the three exact names give
                    // 1, 2 or 3; any other text falls to the default 1.
                    String selectedItem = parent.getItemAtPosition(position).toString();
                    switch (selectedItem) {
                        case "ريال يمني":
                            Oper_Currency = "1";
                            break;
                        case "ريال سعودي":
                            Oper_Currency = "2";
                            break;
                        case "دولار امريكي":
                            Oper_Currency = "3";
                            break;
                        default:
                            Oper_Currency = "1";
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }catch (Exception ex){}
    }

    /**
     * Fills an account picker with the primary accounts, starts its tag empty so validation sees
     * no choice, and lets AccountTagListener keep the picked key; any exception is swallowed.
     */
    public final void setupAccountSpinner(EditSpinner accounAutoText) {
        try{
            ArrayList myList = AppState.prefs.getPrimaryAccounts();
            DateTextFormatter.fillSpinner(accounAutoText,myList,thisActivity);
            accounAutoText.setTag("");
            accounAutoText.setEditable(false);
            accounAutoText.selectionListener= new AccountTagListener(accounAutoText);
            accounAutoText.setEditable(false);
        }catch (Exception ex){}
    }






    /**
     * Sends OperTxt and Note as one DoReqOp request and handles the reply asynchronously in the
     * getReqResult callbacks. OperTxt is the '#'-joined text built in updateSectionBalance, while
     * remittance number, network and currency are taken from the fields here. A failure while
     * building the request goes to the catch, which hides the progress and shows the exception
     * message without sending anything.
     */
    public final void SubmitOperation(String OperTxt, String Note) {

        try
        {
            // The progress stays up until the reply callback, the error callback or the catch
            // dismisses it.
            AppState.showProgress(currentActivity);
            // The same parser string later splits the reply, so the token and the reply share one
            // separator.
            String  parssing_char=currentActivity.getResources().getString(R.string.smstext_parser);

            // Token plaintext joins phone, current milliseconds, FINOPERATION and device info with
            // the parser; the timestamp makes each request's token differ.
            String sms=AppHelper.userPhone+parssing_char+System.currentTimeMillis()+parssing_char+"FINOPERATION"+parssing_char+Crypto.getDeviceInfo(currentActivity);
            AppRequestTyped request = new AppRequestTyped<>();
            JsonSerializer ser =new JsonSerializer();
            request.AppId =AppHelper.agentVersion;
            // Long.parseLong throws on a non-numeric AppHelper.userEmail, which ends in the catch
            // below with no request sent.
            request.UserOID=Long.parseLong(AppHelper.userEmail);
            // Both the user token and the operation text are passed through Crypto.encrypt with
            // AppHelper.userCode.
            request.UserToken=Crypto.encrypt(sms,AppHelper.userCode);
            request.OperationToken=Crypto.encrypt(OperTxt,AppHelper.userCode);

            // RequestData carries the remittance number, the network tag (empty if null), the note
            // and the currency parsed as an int.
            request.RequestData = new RequestModel();
            // Only codes 51 and 50 carry a number, from remm_num and billnum respectively; every
            // other code sends an empty string.
            String Remmit_Number=Oper_Code.equals("51") ? remm_num.getText().toString() : Oper_Code.equals("50") ? billnum.getText().toString() : "";
            ((RequestModel)request.RequestData).Remmit_Number=Remmit_Number;

            ((RequestModel)request.RequestData).Remmit_Network=spn_remmit_network1.getTag()!=null ? spn_remmit_network1.getTag().toString() : "" ;
            ((RequestModel)request.RequestData).Notes=Note;
            ((RequestModel)request.RequestData).Currency=Integer.parseInt(Oper_Currency);

            // The request is serialized to a JSON string and parsed back into a JSONObject, the
            // form DoOperation is given.
            String jRequest=ser.toJson(request);
            JSONObject jobj=new JSONObject(jRequest);


            DoOperation testOper=new DoOperation(currentActivity,jobj,"DoReqOp");
            testOper.SenReqDate(new getReqResult() {
                @Override
                public void getValue(String response) {
                    // Button and progress are restored before the reply is parsed, so they come
                    // back whatever the reply contains.
                    txtSubmit.setEnabled(true);
                    AppState.dismissProgress();
                    // For OK and HOLD the second field becomes getOperRef and the third replaces
                    // AppHelper.userToken, which is then shown as the balance; other statuses
                    // carry a code and a message.
                    String[] result = response.split(currentActivity.getResources().getString(R.string.smstext_parser));
                    // Status is compared after toUpperCase, so ok and OK match; HOLD differs from
                    // OK only by showing a warning instead of the sound and success dialog.
                    if (result[0].toUpperCase().equals("OK") || result[0].toUpperCase().equals("HOLD")) {
                        getOperRef = result[1];
                        AppHelper.userToken = result[2];
                        if(result[0].toUpperCase().equals("HOLD")){
                            ScreenText.showMessage(currentActivity,R.string.act_warning,"العملية قيد التنفيذ",currentActivity);
                        }
                        else{
                            // The player is created either way; with sound off it is stopped and
                            // released at once, otherwise its completion listener releases it
                            // after playing.
                            MediaPlayer mp = MediaPlayer.create(currentActivity, R.raw.succ_op);
                            if (App.keyValueStore.getBoolean(KeySound)) {
                                mp.setOnCompletionListener(MediaPlayer::release);
                                mp.start();
                            } else {
                                mp.stop();
                                mp.release();
                            }
                            // The static DialogHelper.callback is set before show so the dialog's
                            // buttons reach a PrintCallback for this activity.
                            DialogHelper.callback = new PrintCallback(FinancialOper.this);
                            // The message puts the new value from the reply between two resource
                            // strings, with OK and print buttons.
                            DialogHelper.show(currentActivity, currentActivity.getResources().getString(R.string.success_proc) + "\n" + currentActivity.getResources().getString(R.string.act_balace) + " " + AppHelper.userToken + " " + currentActivity.getResources().getString(R.string.act_rial), currentActivity.getResources().getString(R.string.act_succes), currentActivity.getResources().getString(R.string.act_ok), currentActivity.getResources().getString(R.string.act_oper_print));
                        }
                            // Runs for both OK and HOLD, so balances refresh even while an
                            // operation is still pending.
                            MainActivity.updateBalances();
                            updateBalanceViews();
                            // Writes the balance title and the new value in parentheses into
                            // balanceView.
                            ScreenText.appendAndShow(new StringBuilder().append(currentActivity.getResources().getString(R.string.lyt_balance_title)).append(": (") , AppHelper.userToken , ")",  balanceView);

                    } else {
                        // With three or more fields the message reads '(second field): third
                        // field'; shorter replies fall back to the generic failure string.
                        if (result.length >=3 ) {
                            String msg ="(" +result[1]+ ")" + ": "+result[2];
                            ScreenText.showMessage(currentActivity,R.string.act_warning,msg,currentActivity);

                        } else {
                            String msg = currentActivity.getResources().getString(R.string.fail_proc);
                            ScreenText.showMessage(currentActivity,R.string.act_fail,msg,currentActivity);
                        }
                    }
                }
                @Override
                public void getErrorValue(String error) {
                    // Request or network errors restore the button and progress like a reply does,
                    // then show the generic failure.
                    txtSubmit.setEnabled(true);
                    AppState.dismissProgress();
                    ScreenText.showMessage(currentActivity,R.string.act_fail,currentActivity.getResources().getString(R.string.fail_proc),currentActivity);
                }

            });
        }catch (Exception ex){
            ex.printStackTrace();
            AppState.dismissProgress();
            ScreenText.showMessage(currentActivity,R.string.act_warning,ex.getMessage(),currentActivity);
        }
    }

    /**
     * Kept so onDestroy can tell whether the static UsersList callback still belongs to this
     * instance.
     */
    private UserPickCallback selectionCallback;

    @Override
    public void onDestroy() {
        // Clears the static hook only if no newer instance has replaced it, so a later
        // FinancialOper keeps receiving picks while this one stops being called after destroy.
        if (UsersList.userSelectionCallback == selectionCallback) {
            UsersList.userSelectionCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.financial_oper_activity);
        // Must come before the setup calls below, which pass thisActivity to DateTextFormatter.fillSpinner.
        thisActivity=this;

        // Shows the static title stored before the activity was created.
        TextView mTitle =(TextView) toolbar.findViewById(R.id.title_text);
        mTitle.setText(title);

        //tool bar
        ImageButton btnBack = toolbar.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinancialOper.this.finish();
            }
        });

        // Lend rows start in their layout state; the picker callback shows or hides them later.
        rdo1=(LinearLayout)findViewById(R.id.rdo1);
        rdo2=(LinearLayout)findViewById(R.id.rdo2);
        rdo3=(LinearLayout)findViewById(R.id.rdo3);
        rdo7=(LinearLayout)findViewById(R.id.rdo7);



        img_expand1=(ImageView)findViewById(R.id.img_expand1);
        img_expand2=(ImageView)findViewById(R.id.img_expand2);
        img_expand3=(ImageView)findViewById(R.id.img_expand3);
        img_expand4=(ImageView)findViewById(R.id.img_expand4);
        img_expand5=(ImageView)findViewById(R.id.img_expand5);
        img_expand6=(ImageView)findViewById(R.id.img_expand6);
        img_expand7=(ImageView)findViewById(R.id.img_expand7);



        // Panel cards, each given a toggle listener at the end of onCreate.
        Cashreceipt= findViewById(R.id.cash_receipt);
        RemmEntry = findViewById(R.id.remmtince_entry);
        DirectCash= findViewById(R.id.direct_deposit);
        LendCash= findViewById(R.id.lend_balance);
        DailyEntry= findViewById(R.id.daily_entry);
        PayToAccount=findViewById(R.id.payto_main_account);
        SwapCash= findViewById(R.id.cash_exchange);
        Conf_Oper= findViewById(R.id.confOper);

        lay1=(LinearLayout)findViewById(R.id.lay1);
        lay2=(LinearLayout)findViewById(R.id.lay2);
        lay3=(LinearLayout)findViewById(R.id.lay3);
        lay4=(LinearLayout)findViewById(R.id.lay4);
        lay5=(LinearLayout)findViewById(R.id.lay5);
        lay6=(LinearLayout)findViewById(R.id.lay6);
        lay7=(LinearLayout)findViewById(R.id.lay7);
        rdo_give = (RadioButton) findViewById(R.id.rdo_give);
        rdo_get = (RadioButton) findViewById(R.id.rdo_get);

        // Only the panel 4 direction depends on this group.
        RadioGroup rd = (RadioGroup) findViewById(R.id.rdo_opr_type);
        rd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rdo_get, including -1 when the group is cleared, gives
                // Oper_Type 1.
                if ((checkedId != R.id.rdo_get))
                    Oper_Type = "1";
                else
                    Oper_Type = "2";
            }
        });



        txt_remm_acount2=(EditSpinner)findViewById(R.id.txt_remm_acount2);
        txt_remm_acount3=(EditSpinner)findViewById(R.id.txt_remm_acount3);
        txt_remm_acount5=(EditSpinner)findViewById(R.id.txt_remm_acount5);
        txt_box_acount1=(EditSpinner)findViewById(R.id.txt_box_acount1);
        txt_box_acount7=(EditSpinner)findViewById(R.id.txt_box_acount7);

        // Panels 1 and 7 pick box accounts, so these two spinners get account lists rather than
        // currencies.
        setupAccountSpinner(txt_box_acount1);
        setupAccountSpinner(txt_box_acount7);



        cur_type1 = findViewById(R.id.cur_type1);
        cur_type2 = findViewById(R.id.cur_type2);
        cur_type3 = findViewById(R.id.cur_type3);
        cur_type4 = findViewById(R.id.cur_type4);
        cur_type5 = findViewById(R.id.cur_type5);
        cur_type6 = findViewById(R.id.cur_type6);
        cur_type7 = findViewById(R.id.cur_type7);
        spn_remmit_network1= findViewById(R.id.spn_remmit_network1);
        // typeId 0 turns the pickers of panels 2, 3 and 5 into currency lists as well; typeId 1
        // passes null and only wires the currency spinner of panels 1, 4, 6 and 7.
        setupCurrencySpinner(txt_remm_acount2,cur_type2,0);
        setupCurrencySpinner(txt_remm_acount3,cur_type3,0);
        setupCurrencySpinner(txt_remm_acount5,cur_type5,0);
        setupCurrencySpinner(null,cur_type1,1);
        setupCurrencySpinner(null,cur_type4,1);
        setupCurrencySpinner(null,cur_type6,1);
        setupCurrencySpinner(null,cur_type7,1);


        //for netwrok

        try{
            // Panel 2's network chooser lists REMMITNETWORK items; its tag starts empty, so
            // validateInput for code 51 fails until the tag is set.
            ArrayList myList = AppState.prefs.getListItemsByType("REMMITNETWORK");
            DateTextFormatter.fillSpinner(spn_remmit_network1,myList,thisActivity);
            spn_remmit_network1.setTag("");
            spn_remmit_network1.setEditable(false);
            // The listener gets the activity rather than the spinner, unlike the account and
            // currency pickers.
            spn_remmit_network1.selectionListener=  new NetworkSelectListener(FinancialOper.this);
            spn_remmit_network1.setEditable(false);
        }catch (Exception ex){}




        //note
        txtnote1= (EditText) findViewById(R.id.txtnote1);
        txtnote2= (EditText) findViewById(R.id.txtnote2);
        txtnote3= (EditText) findViewById(R.id.txtnote3);
        txtnote4= (EditText) findViewById(R.id.txtnote4);
        txtnote5= (EditText) findViewById(R.id.txtnote5);
        txtnote6= (EditText) findViewById(R.id.txtnote6);
        txtnote7= (EditText) findViewById(R.id.txtnote7);

        //amount
        pay_Amount1 = (EditText) findViewById(R.id.pay_Amount1);
        // Amounts are sent as typed; validation only rejects an empty field.
        pay_Amount2 = (EditText) findViewById(R.id.pay_Amount2);
        pay_Amount3 = (EditText) findViewById(R.id.pay_Amount3);
        pay_Amount4 = (EditText) findViewById(R.id.pay_Amount4);
        pay_Amount5 = (EditText) findViewById(R.id.pay_Amount5);
        pay_Amount6 = (EditText) findViewById(R.id.pay_Amount6);
        pay_Amount7 = (EditText) findViewById(R.id.pay_Amount7);


        // Panel 6 has no balance views, so none are looked up for it.
        userBal1 = (TextView) findViewById(R.id.userBal1);
        user_lendBal1 = (TextView) findViewById(R.id.user_lendBal1);
        userBal2 = (TextView) findViewById(R.id.userBal2);
        user_lendBal2 = (TextView) findViewById(R.id.user_lendBal2);
        userBal3 = (TextView) findViewById(R.id.userBal3);
        user_lendBal3 = (TextView) findViewById(R.id.user_lendBal3);
        userBal4 = (TextView) findViewById(R.id.userBal4);
        user_lendBal4 = (TextView) findViewById(R.id.user_lendBal4);
        userBal5 = (TextView) findViewById(R.id.userBal5);
        user_lendBal5 = (TextView) findViewById(R.id.user_lendBal5);
        userBal7 = (TextView) findViewById(R.id.userBal7);
        user_lendBal7 = (TextView) findViewById(R.id.user_lendBal7);

        remm_num= (EditText) findViewById(R.id.remm_num);
        billnum= (EditText) findViewById(R.id.billnum);

        // Receives the user picked in UsersList: writes the id into txtUserId1, stores the
        // account, shows balances for the current Oper_Code and sets lend_Flag. txtUserId1 and
        // Oper_Code are read when the callback runs, so the panel that was current when UsersList
        // opened gets the pick.
        UsersList.userSelectionCallback = selectionCallback = (user_id, user_name, user_balance, user_lend, account) -> {
            txtUserId1.setText(user_id);
            Oper_acccount=account;
            updateSectionBalance("1",user_balance,user_lend);
            // Commas are stripped before parsing, e.g. 1,250.50 becomes 1250.5, which is above 0
            // and so sets lend_Flag to 1.
            Double  xbnal=Double.parseDouble(user_lend.replace(",",""));
            if(xbnal>0d) {
                lend_Flag="1";
                // Shows the lend row of panel 1, 7, 3 or 2 for code 35, 39, 50 or 51; codes 20, 52
                // and 2 hide all four rows.
                switch (Oper_Code) {
                    case "35":
                        rdo1.setVisibility(View.VISIBLE);
                        break;
                    case "39":
                        rdo7.setVisibility(View.VISIBLE);
                        break;
                    case "50":
                        rdo3.setVisibility(View.VISIBLE);
                        break;
                    case "51":
                        rdo2.setVisibility(View.VISIBLE);
                        break;
                    // Rows are left untouched when the lend balance is 0 or less; only this branch
                    // hides them.
                    default:
                        rdo1.setVisibility(View.GONE);
                        rdo2.setVisibility(View.GONE);
                        rdo3.setVisibility(View.GONE);
                        rdo7.setVisibility(View.GONE);
                }
            }
            else
                lend_Flag="0";
        };

        // The confirmation card only starts the query screen and does not touch Oper_Code.
        Conf_Oper.setOnClickListener(new ConfirmClickListener());
        Cashreceipt.setOnClickListener(new CardView.OnClickListener() {
            @Override
            public void onClick(View v) {

                // First tap expands panel 1 and binds txtUserId1 and txtSubmit to its views; later
                // taps collapse it again.
                if (flg1) {
                    txtUserId1 = (TextView) findViewById(R.id.txtUserId1);
                    txtSubmit = (Button) findViewById(R.id.btnSubmit1);
                    Button btnReset = (Button) findViewById(R.id.btnReset1);

                    img_expand1.setImageResource(R.drawable.ic_open);
                    showPanel(FinancialOper.this, lay1);
                    // collapseAllPanels resets every panel through resetSection(10), including
                    // this one and txtUserId1, and sets all flags true, so flg1 must be set false
                    // after it or the next tap would expand again.
                    collapseAllPanels(FinancialOper.this, img_expand2, img_expand3, img_expand4, img_expand5, img_expand6, img_expand7, lay7, lay2, lay3, lay4, lay5, lay6);
                    flg1 = false;
                } else {
                    hidePanel(FinancialOper.this, lay1);
                    flg1 = true;
                    img_expand1.setImageResource(R.drawable.ic_close);
                }

                // Set on collapse too, so a collapsed panel still leaves its code as the current
                // one.
                Oper_Code = "35";


            }
        });
        // Same toggle as the panel 1 card, for panel 2 and code 51.
        RemmEntry.setOnClickListener(new CardView.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flg2) {
                    txtSubmit = (Button) findViewById(R.id.btnSubmit2);
                    Button btnReset = (Button) findViewById(R.id.btnReset2);

                    img_expand2.setImageResource(R.drawable.ic_open);
                    // Rebound before collapseAllPanels, whose reset then clears this view's text.
                    txtUserId1 = (TextView) findViewById(R.id.txtUserId2);
                    showPanel(FinancialOper.this, lay2);
                    collapseAllPanels(FinancialOper.this, img_expand1, img_expand3, img_expand4, img_expand5, img_expand6, img_expand7, lay7, lay1, lay3, lay4, lay5, lay6);
                    flg2 = false;
                } else {
                    hidePanel(FinancialOper.this, lay2);
                    flg2 = true;
                    img_expand2.setImageResource(R.drawable.ic_close);
                }

                Oper_Code = "51";


            }
        });
        // Panel 3, code 50; shown before the others collapse, which works because the collapse
        // call is never given lay3 here.
        DirectCash.setOnClickListener(new CardView.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flg3) {
                    showPanel(FinancialOper.this, lay3);
                    txtSubmit = (Button) findViewById(R.id.btnSubmit3);
                    Button btnReset = (Button) findViewById(R.id.btnReset3);
                    txtUserId1 = (TextView) findViewById(R.id.txtUserId3);
                    collapseAllPanels(FinancialOper.this, img_expand2, img_expand1, img_expand4, img_expand5, img_expand6, img_expand7, lay7, lay2, lay1, lay4, lay5, lay6);
                    img_expand3.setImageResource(R.drawable.ic_open);
                    flg3 = false;
                } else {
                    hidePanel(FinancialOper.this, lay3);
                    flg3 = true;
                    img_expand3.setImageResource(R.drawable.ic_close);
                }

                Oper_Code = "50";

            }
        });
        // Panel 4, code 20, the only panel whose text uses Oper_Type.
        LendCash.setOnClickListener(new CardView.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flg4) {
                    showPanel(FinancialOper.this, lay4);
                    txtUserId1 = (TextView) findViewById(R.id.txtUserId4);
                    txtSubmit = (Button) findViewById(R.id.btnSubmit4);
                    Button btnReset = (Button) findViewById(R.id.btnReset4);

                    collapseAllPanels(FinancialOper.this, img_expand2, img_expand3, img_expand1, img_expand5, img_expand6, img_expand7, lay7, lay2, lay3, lay1, lay5, lay6);
                    img_expand4.setImageResource(R.drawable.ic_open);
                    flg4 = false;

                } else {
                    hidePanel(FinancialOper.this, lay4);
                    flg4 = true;
                    img_expand4.setImageResource(R.drawable.ic_close);
                }
                Oper_Code = "20";
            }
        });
        // Panel 5, code 52.
        DailyEntry.setOnClickListener(new CardView.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flg5) {
                    txtUserId1 = (TextView) findViewById(R.id.txtUserId5);
                    txtSubmit = (Button) findViewById(R.id.btnSubmit5);
                    Button btnReset = (Button) findViewById(R.id.btnReset5);

                    showPanel(FinancialOper.this, lay5);
                    collapseAllPanels(FinancialOper.this, img_expand2, img_expand3, img_expand4, img_expand1, img_expand6, img_expand7, lay7, lay2, lay3, lay4, lay1, lay6);
                    img_expand5.setImageResource(R.drawable.ic_open);
                    flg5 = false;
                } else {
                    hidePanel(FinancialOper.this, lay5);
                    flg5 = true;
                    img_expand5.setImageResource(R.drawable.ic_close);
                }

                Oper_Code = "52";

            }
        });
        // Panel 6, code 2, binds only txtSubmit; txtUserId1 keeps its earlier target, and code 2
        // needs no picked account.
        PayToAccount.setOnClickListener(new CardView.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flg6) {
                    showPanel(FinancialOper.this, lay6);
                    txtSubmit = (Button) findViewById(R.id.btnSubmit6);
                    Button btnReset = (Button) findViewById(R.id.btnReset6);

                    collapseAllPanels(FinancialOper.this, img_expand2, img_expand3, img_expand4, img_expand5, img_expand1, img_expand7, lay7, lay2, lay3, lay4, lay5, lay1);
                    img_expand6.setImageResource(R.drawable.ic_open);
                    flg6 = false;
                } else {
                    hidePanel(FinancialOper.this, lay6);
                    flg6 = true;
                    img_expand6.setImageResource(R.drawable.ic_close);
                }

                Oper_Code = "2";


            }
        });
        // Panel 7, code 39; lay1 is passed in the first layout slot so all six other panels are
        // still hidden.
        SwapCash.setOnClickListener(new CardView.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flg7) {
                    showPanel(FinancialOper.this, lay7);
                    txtUserId1 = (TextView) findViewById(R.id.txtUserId7);
                    txtSubmit = (Button) findViewById(R.id.btnSubmit7);
                    Button btnReset = (Button) findViewById(R.id.btnReset7);
                    collapseAllPanels(FinancialOper.this, img_expand2, img_expand3, img_expand4, img_expand5, img_expand6, img_expand1, lay1, lay2, lay3, lay4, lay5, lay6);
                    img_expand7.setImageResource(R.drawable.ic_open);
                    flg7 = false;
                } else {
                    hidePanel(FinancialOper.this, lay7);
                    flg7 = true;
                    img_expand7.setImageResource(R.drawable.ic_close);
                }

                Oper_Code = "39";

            }
        });

    }


    /**
     * Dispatches on mode for the panel named by Oper_Code: '1' shows balance and lendBalance, '2'
     * validates and submits, '3' and '4' reset; any other mode does nothing. Every exception is
     * swallowed by the outer catch.
     */
    public final void updateSectionBalance(String mode, String balance, String lendBalance) {

        try {
            int id = -1;

            // Maps the mode string to an index; id stays -1 for unknown modes, and no case below
            // matches -1.
            switch (mode) {
                case "1":
                    id = 0;
                    break;
                case "2":
                    id = 1;
                    break;
                case "3":
                    id = 2;
                    break;
                case "4":
                    id = 3;
                    break;
            }

            switch (id) {
                case 0:
                    // Code 2 has no balance views, so it matches no case here.
                    switch (Oper_Code) {
                        case "35":
                            userBal1.setText("");
                            user_lendBal1.setText("");
                            userBal1.setText(balance);
                            user_lendBal1.setText(lendBalance);
                            break;
                        case "51":
                            userBal2.setText("");
                            user_lendBal2.setText("");
                            userBal2.setText(balance);
                            user_lendBal2.setText(lendBalance);
                            break;
                        case "50":
                            userBal3.setText("");
                            user_lendBal3.setText("");
                            userBal3.setText(balance);
                            user_lendBal3.setText(lendBalance);
                            break;
                        case "20":
                            userBal4.setText("");
                            user_lendBal4.setText("");
                            userBal4.setText(balance);
                            user_lendBal4.setText(lendBalance);
                            break;
                        case "52":
                            userBal5.setText("");
                            user_lendBal5.setText("");
                            userBal5.setText(balance);
                            user_lendBal5.setText(lendBalance);
                            break;
                        case "39":
                            userBal7.setText("");
                            user_lendBal7.setText("");
                            userBal7.setText(balance);
                            user_lendBal7.setText(lendBalance);
                            break;
                    }
                    break;

                // Each branch validates first and returns without submitting on failure. Texts are
                // '#'-joined, e.g. code 35 with amount 100, account A, box B and lend_Flag 0 gives
                // 35#100##A#B#0; the empty third field is where code 20 puts Oper_Type.
                case 1:
                    switch (Oper_Code) {
                        case "35":
                            if(validateInput()==false) return;
                            Text = Oper_Code + "#" + pay_Amount1.getText().toString() + "##" + Oper_acccount + "#" + (txt_box_acount1.getTag() !=null ? txt_box_acount1.getTag().toString() : "") + "#" + lend_Flag;
                            SubmitOperation(Text, txtnote1.getText().toString());
                            break;
                        case "51":
                            if(validateInput()==false) return;
                            Text = Oper_Code + "#" + pay_Amount2.getText().toString() + "##" + Oper_acccount + "#" +(txt_remm_acount2.getTag() !=null ? txt_remm_acount2.getTag().toString() : "" )   + "#" + lend_Flag;
                            SubmitOperation(Text, txtnote2.getText().toString());
                            break;
                        case "50":
                            if(validateInput()==false) return;
                            Text = Oper_Code + "#" + pay_Amount3.getText().toString() + "##" + Oper_acccount + "#" + (txt_remm_acount3.getTag()!=null ? txt_remm_acount3.getTag().toString() : "") + "#" + lend_Flag;

                            SubmitOperation(Text, txtnote3.getText().toString());
                            break;
                        case "20":
                            if(validateInput()==false) return;
                            // Code 20 puts Oper_Type third and the account in both the fourth and
                            // fifth fields, e.g. 20#100#2#A#A#.
                            Text = Oper_Code + "#" + pay_Amount4.getText().toString() + "#" + Oper_Type + "#" + Oper_acccount + "#" + Oper_acccount + "#";
                            SubmitOperation(Text, txtnote4.getText().toString());
                            break;
                        case "52":
                            if(validateInput()==false) return;
                            // Code 52 puts the picked key before the account and ends with an
                            // empty field, e.g. 52#100##K#A#.
                            Text = Oper_Code + "#" + pay_Amount5.getText().toString() + "##" + (txt_remm_acount5.getTag()!=null ? txt_remm_acount5.getTag().toString() : "") + "#" + Oper_acccount + "#";
                            SubmitOperation(Text, txtnote5.getText().toString());

                            break;
                        case "2":
                            if(validateInput()==false) return;
                            // Code 2 sends only the amount, e.g. 2#100####.
                            Text = Oper_Code + "#" + pay_Amount6.getText().toString() + "####";
                            SubmitOperation(Text, txtnote6.getText().toString());

                            break;
                        case "39":
                            if(validateInput()==false) return;
                            // Code 39 also puts the box key before the account but ends with
                            // lend_Flag, e.g. 39#100##B#A#1.
                            Text = Oper_Code + "#" + pay_Amount7.getText().toString() + "##" + (txt_box_acount7.getTag()!=null ? txt_box_acount7.getTag().toString() : "") + "#" + Oper_acccount + "#" + lend_Flag;

                            SubmitOperation(Text, txtnote7.getText().toString());
                            break;
                    }
                    break;

                // Panel numbers follow card order, so code 2 maps to panel 6 and code 39 to panel
                // 7.
                case 2:
                    switch (Oper_Code) {
                        case "35":
                            resetSection(1);
                            break;
                        case "51":
                            resetSection(2);
                            break;
                        case "50":
                            resetSection(3);
                            break;
                        case "20":
                            resetSection(4);
                            break;
                        case "52":
                            resetSection(5);
                            break;
                        case "2":
                            resetSection(6);
                            break;
                        case "39":
                            resetSection(7);
                            break;
                    }
                    // no break: the section is reset once more below
                case 3:
                    switch (Oper_Code) {
                        case "35":
                            resetSection(1);
                            break;
                        case "51":
                            resetSection(2);
                            break;
                        case "50":
                            resetSection(3);
                            break;
                        case "20":
                            resetSection(4);
                            break;
                        case "52":
                            resetSection(5);
                            break;
                        case "2":
                            resetSection(6);
                            break;
                        case "39":
                            resetSection(7);
                            break;
                    }
                    break;
            }
        } catch (Exception ex) {

        }


    }

    /**
     * Clears the inputs, picks and balances (set to 0.0) of panel id, after always clearing
     * Oper_acccount and setting Oper_Currency to 1. Any id outside 1 to 7, such as the 10 from
     * collapseAllPanels, clears all seven panels, lend_Flag and every expand flag; cases 1 to 7
     * leave lend_Flag as it is.
     */
    public final void resetSection(int id) {
        Oper_acccount = "";
        Oper_Currency = "1";

        switch (id) {

            case 1:
                // Clears whichever user-id view is bound now, normally this panel's.
                txtUserId1.setText("");
                userBal1.setText("0.0");
                user_lendBal1.setText("0.0");
                pay_Amount1.getText().clear();
                txtnote1.getText().clear();
                cur_type1.setSelection(0);
                txt_box_acount1.setText("");
                txt_box_acount1.setTag("");

                break;
            case 2:
                txtUserId1.setText("");
                userBal2.setText("0.0");
                user_lendBal2.setText("0.0");
                pay_Amount2.getText().clear();
                txtnote2.getText().clear();
                cur_type2.setSelection(0);
                remm_num.getText().clear();

                // Panel 2 is the only one that also clears the network choice and remm_num.
                spn_remmit_network1.setText("");
                spn_remmit_network1.setTag("");

                txt_remm_acount2.setText("");
                txt_remm_acount2.setTag("");
                break;
            case 3:
                txtUserId1.setText("");
                userBal3.setText("0.0");
                user_lendBal3.setText("0.0");
                pay_Amount3.getText().clear();
                txtnote3.getText().clear();
                cur_type3.setSelection(0);
                txt_remm_acount3.setText("");
                txt_remm_acount3.setTag("");
                billnum.getText().clear();
                break;
            case 4:
                txtUserId1.setText("");
                userBal4.setText("0.0");
                user_lendBal4.setText("0.0");
                pay_Amount4.getText().clear();
                txtnote4.getText().clear();
                cur_type4.setSelection(0);
                // Oper_Type is set directly as well as through the radios, so it is 1 whether or
                // not a check-change event fires.
                Oper_Type = "1";
                rdo_give.setChecked(true);
                rdo_get.setChecked(false);
                break;
            case 5:
                txtUserId1.setText("");
                userBal5.setText("0.0");
                user_lendBal5.setText("0.0");
                pay_Amount5.getText().clear();
                txtnote5.getText().clear();
                cur_type5.setSelection(0);
                txt_remm_acount5.setText("");
                txt_remm_acount5.setTag("");
                break;
            // Panel 6 has no user id, balances or pickers to clear.
            case 6:
                pay_Amount6.getText().clear();
                txtnote6.getText().clear();
                cur_type6.setSelection(0);
                break;
            case 7:
                txtUserId1.setText("");
                userBal7.setText("0.0");
                user_lendBal7.setText("0.0");
                pay_Amount7.getText().clear();
                txtnote7.getText().clear();
                cur_type7.setSelection(0);
                txt_box_acount7.setText("");
                txt_box_acount7.setTag("");
                break;

            // Clears the same fields as cases 1 to 7 together, plus lend_Flag and the flags.
            default:
                userBal1.setText("0.0");
                user_lendBal1.setText("0.0");
                pay_Amount1.getText().clear();
                txtnote1.getText().clear();
                cur_type1.setSelection(0);
                userBal2.setText("0.0");
                user_lendBal2.setText("0.0");
                pay_Amount2.getText().clear();
                txtnote2.getText().clear();
                cur_type2.setSelection(0);
                remm_num.getText().clear();
                spn_remmit_network1.setText("");
                spn_remmit_network1.setTag("");
                txt_remm_acount2.setText("");
                txt_remm_acount2.setTag("");
                userBal3.setText("0.0");
                user_lendBal3.setText("0.0");
                pay_Amount3.getText().clear();
                txtnote3.getText().clear();
                cur_type3.setSelection(0);
                txt_remm_acount3.setText("");
                txt_remm_acount3.setTag("");
                billnum.getText().clear();
                userBal4.setText("0.0");
                user_lendBal4.setText("0.0");
                pay_Amount4.getText().clear();
                txtnote4.getText().clear();
                cur_type4.setSelection(0);
                Oper_Type = "1";
                rdo_give.setChecked(true);
                rdo_get.setChecked(false);
                userBal5.setText("0.0");
                user_lendBal5.setText("0.0");
                pay_Amount5.getText().clear();
                txtnote5.getText().clear();
                cur_type5.setSelection(0);
                txt_remm_acount5.setText("");
                txt_remm_acount5.setTag("");
                pay_Amount6.getText().clear();
                txtnote6.getText().clear();
                cur_type6.setSelection(0);
                userBal7.setText("0.0");
                user_lendBal7.setText("0.0");
                pay_Amount7.getText().clear();
                txtnote7.getText().clear();
                cur_type7.setSelection(0);
                txt_box_acount1.setText("");
                txt_box_acount1.setTag("");
                txt_box_acount7.setText("");
                txt_box_acount7.setTag("");
                lend_Flag="0";

                // Guarded because txtUserId1 is null until a card or user-id view has bound it.
                if (txtUserId1 != null)
                    txtUserId1.setText("");
                // Every panel counts as collapsed again, so a card that opens a panel must set its
                // own flag false afterwards.
                flg1 = flg2 = flg3 = flg4 = flg5 = flg6 = flg7 = true;
                break;

        }
    }

    /**
     * Checks the current panel's required fields and shows an error dialog for each failure. Codes
     * 35 and 2 stop at the first failed check; the others run several checks, each with its own
     * dialog, and only some return at once. An empty or unknown Oper_Code gives true, and an
     * exception inside the checks is swallowed, returning result as set so far.
     */
    public final boolean validateInput()
    {
        boolean result=true;
        try{
            String  msgTitle=currentActivity.getResources().getString(R.string.act_error);
            String msg;
            switch (Oper_Code) {
                case "35":
                    if (Oper_acccount.equals("")) {
                        msg = "الرجاء اختيار حساب العميل الدائن ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        return false;
                    } else if (txt_box_acount1.getTag().toString().equals("")) {
                        msg = "الرجاء تحديد نوع الصندوق المدين ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        return false;
                    } else if ( pay_Amount1.getText().toString().equals("")) {
                        msg = "الرجاء ادخال المبلغ ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        pay_Amount1.requestFocus();
                        return false;
                    }
                    break;
                case "51":
                    // E.g. no account and no network gives two dialogs and false; an empty amount
                    // shows its dialog, focuses the field and returns at once.
                    if (Oper_acccount.equals("")) {
                        msg = "الرجاء اختيار حساب العميل الدائن ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        result=false;
                    }
                    if (txt_remm_acount2.getTag().toString().equals("") ) {
                        msg = "الرجاء تحديد نوع الصندوق المدين ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        result=false;
                    }
                    // Unlike the other tag checks, this one also treats a null tag as unset.
                    if ( spn_remmit_network1.getTag()==null || spn_remmit_network1.getTag().toString().equals("") ) {
                        msg = "الرجاء تحديد نوع شبكة الحواله ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        result=false;
                    }
                    if ( pay_Amount2.getText().toString().equals("")) {
                        msg = "الرجاء ادخال المبلغ ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        pay_Amount2.requestFocus();
                        return false;
                    }
                    return result;
                case "20":
                    if (Oper_acccount.equals("")) {
                        msg = "الرجاء اختيار حساب العميل الدائن ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        result=false;
                    }
                    if ( pay_Amount4.getText().toString().equals("")) {
                        msg = "الرجاء ادخال المبلغ ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        pay_Amount4.requestFocus();
                        return false;
                    }
                    return result;

                // Checks run amount, box, then account; only a missing account returns at once,
                // after any earlier dialogs.
                case "39":
                    if ( pay_Amount7.getText().toString().equals("")) {
                        msg = "الرجاء ادخال المبلغ ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        pay_Amount7.requestFocus();
                        result=false;
                    }
                    if (txt_box_acount7.getTag().toString().equals("") ) {
                        msg = "الرجاء تحديد نوع الصندوق الدائن ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        result=false;
                    }
                    if (Oper_acccount.equals("")) {
                        msg = "الرجاء اختيار حساب العميل المدين ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        return false;
                    }
                    return result;
                case "50":
                    if (Oper_acccount.equals("")) {
                        msg = "الرجاء اختيار حساب العميل الدائن ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        result=false;
                    }
                    if (txt_remm_acount3.getTag().toString().equals("") ) {
                        msg = "الرجاء تحديد نوع الصندوق المدين ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        result=false;
                    }
                    if ( pay_Amount3.getText().toString().equals("") ) {
                        msg = "الرجاء ادخال المبلغ ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        pay_Amount3.requestFocus();
                        return false;
                    }
                    return result;
                // Code 2 only needs an amount.
                case "2":
                    if ( pay_Amount6.getText().toString().equals("") ) {
                        msg = "الرجاء ادخال المبلغ ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        pay_Amount6.requestFocus();
                        return false;
                    }
                    break;
                // The picker check comes last and returns at once; earlier failures only mark
                // result false.
                case "52":
                    if (Oper_acccount.equals("")) {
                        msg = "الرجاء اختيار حساب العميل المدين ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        result=false;
                    }
                    if ( pay_Amount5.getText().toString().equals("")) {
                        msg = "الرجاء ادخال المبلغ ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        pay_Amount5.requestFocus();
                        result=false;
                    }
                    if (txt_remm_acount5.getTag().toString().equals("") ) {
                        msg = "الرجاء تحديد نوع الصندوق الدائن ";
                        AppHelper.showAccessDeniedDialog(msg, msgTitle, currentActivity);
                        return false;
                    }
                    return result;

            }
        } catch (Exception ex){}
        // Reached for codes 35 and 2 after their checks pass, for an unknown code, or after a
        // swallowed exception.
        return result;
    }

    /**
     * Routes taps by view id: a user-id view rebinds txtUserId1 and opens UsersList, whose pick
     * arrives through selectionCallback; a submit button rebinds txtSubmit and runs mode 2; a
     * reset button runs mode 3; the lend radios set lend_Flag.
     */
    public void SelectItem(View v) {

        if (v.getId() == R.id.txtUserId1
                || v.getId() == R.id.txtUserId2
                || v.getId() == R.id.txtUserId3
                || v.getId() == R.id.txtUserId4
                || v.getId() == R.id.txtUserId5
                || v.getId() == R.id.txtUserId7) {
           // Rebinding here lets the callback fill the tapped view even if the card bound another
           // one.
           txtUserId1=(TextView) findViewById(v.getId());
           Intent actIntent = new Intent(currentActivity, UsersList.class);
           actIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           currentActivity.startActivity(actIntent);
       } else if (v.getId() == R.id.btnSubmit1
                || v.getId() == R.id.btnSubmit2
                || v.getId() == R.id.btnSubmit3
                || v.getId() == R.id.btnSubmit4
                || v.getId() == R.id.btnSubmit5
                || v.getId() == R.id.btnSubmit6
                || v.getId() == R.id.btnSubmit7 ) {
           txtSubmit =(Button)findViewById(v.getId());
           // Acts on the panel named by Oper_Code, not on which submit button was tapped; the
           // balance arguments are ignored in mode 2.
           updateSectionBalance("2", "", "");

       } else if ( v.getId() == R.id.btnReset1
                        || v.getId() == R.id.btnReset2
                        || v.getId() == R.id.btnReset3
                        || v.getId() == R.id.btnReset4
                        || v.getId() == R.id.btnReset5
                        || v.getId() == R.id.btnReset6
                        || v.getId() == R.id.btnReset7 ) {
           Button btnReset= (Button) findViewById(v.getId());
           // Like submit, resets the panel named by Oper_Code.
           updateSectionBalance("3", "", "");
       }
        else if (v.getId() == R.id.rdo_getLent) {

            // Overrides the flag the picker callback derived from the lend balance.
            lend_Flag = "1";
        } else if (v.getId() == R.id.rdo_not_get) {
            lend_Flag = "0";
        }

    }



    /**
     * Sets the six given icons to ic_close and hides the six given layouts. Parameter names do not
     * match panel numbers; each caller passes the other six panels in its own order.
     */
    public static void collapseAllPanels(FinancialOper thisAct ,ImageView im2, ImageView im3, ImageView im4, ImageView im5, ImageView im6, ImageView im7, LinearLayout lay7, LinearLayout lay2, LinearLayout lay3, LinearLayout lay4, LinearLayout lay5, LinearLayout lay6){
        im2.setImageResource(R.drawable.ic_close);
        im3.setImageResource(R.drawable.ic_close);
        im4.setImageResource(R.drawable.ic_close);
        im5.setImageResource(R.drawable.ic_close);
        im6.setImageResource(R.drawable.ic_close);
        im7.setImageResource(R.drawable.ic_close);
        lay7.setVisibility(View.GONE);
        lay2.setVisibility(View.GONE);
        lay3.setVisibility(View.GONE);
        lay4.setVisibility(View.GONE);
        lay5.setVisibility(View.GONE);
        lay6.setVisibility(View.GONE);
        // Clears every panel, including the one being opened, and marks all flags collapsed.
        thisAct.resetSection(10);
    }

    /**
     * Hides the layout only; the card listener updates the icon and flag.
     */
    public static void hidePanel(FinancialOper thisAct, LinearLayout panel) {
        panel.setVisibility(View.GONE);
    }
    /**
     * Shows the layout only; the card listener updates the icon and flag.
     */
    public static void showPanel(FinancialOper thisAct, LinearLayout panel) {
        panel.setVisibility(View.VISIBLE);
    }
}
