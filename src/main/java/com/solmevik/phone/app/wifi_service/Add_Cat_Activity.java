/*
 * Adds a Wi-Fi network category, or edits one passed in through the launching Intent, and sends it
 * to the server. onCreate reads the Intent extras into static fields, fills the form and wires its
 * buttons. The add button checks the form in add mode, then joins the fields with the
 * smstext_parser resource string as the separator. sendCategoryRequest encrypts that payload and a
 * device-info string, wraps them in an AppRequestTyped and posts it through DoOperation.
 * AddCatResultListener handles the reply. resetForm puts the screen back into add mode.
 */
package com.solmevik.phone.app.wifi_service;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FieldText;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import aavax.xml.stream.ScreenText;

import androidx.appcompat.app.AppCompatActivity;

import app.handlers.AppState;

import app.json.JsonSerializer;

import org.json.JSONObject;

import app.util.AppHelper;

import app.wifi.listeners.AddCatResultListener;
import app.wifi.listeners.SpinnerItemSelectedListener;

public class Add_Cat_Activity extends AppCompatActivity {
    public  static String title;
    public Toolbar toolbar;
    public Add_Cat_Activity selfActivity;
    public EditText nameEdit;
    public EditText priceEdit;
    public EditText amountEdit;
    public EditText unitNumEdit;
    public EditText descEdit;
    public Button addButton;
    public Spinner stateSpinner;

    /**
     * These static fields outlive the activity instance and are shared by every instance. In
     * update mode onCreate overwrites them from the Intent.
     */
    public static String networkId;
    public  static String catId;
    public  static String catName;
    public  static String catPrice;
    public  static String catDesc;
    public  static String catCab;
    public  static String buttonText;
    public  static String catUnit;
    /**
     * Chooses the add button's path: false validates and sends a create payload, true sends an
     * update payload that carries catId. onCreate sets it from "UpdateState" and resetForm clears
     * it.
     */
    public  static boolean isUpdate=false;

    public Button newButton;
    public TextView titleText;
    /**
     * Leads the payload. It is "1" in add mode and the "oprType" extra in update mode.
     */
    public String operationType="1";
    public String pendingOperation;

    /**
     * Empties every field and restores the add-mode label, title and operation type. Because
     * isUpdate is static, this also switches any later click back to the create path.
     */
    public static void resetForm(Add_Cat_Activity _self){
        _self.nameEdit.setText("");
        _self.priceEdit.setText("");
        _self.unitNumEdit.setText("");
        _self.amountEdit.setText("");
        _self.descEdit.setText("");
        _self.addButton.setText("");
        _self.stateSpinner.setTag("");
        _self.operationType="1";
        _self.addButton.setText("اضافة فئة");
        _self.titleText.setText("اضافة فئة جديدة");
        isUpdate=false;
    }
    /**
     * The click handler passes the device-info string as data and the full payload as
     * operationtoken. Each is encrypted with AppHelper.userCode into UserToken and OperationToken.
     */
    public static void sendCategoryRequest(Add_Cat_Activity _self,String data, String operationtoken){
        AppState.showProgress(_self.selfActivity);
        try
        {
            JSONObject jsonRequest=null;
            AppRequestTyped<String> jsonTyped=new AppRequestTyped<String>();
            JsonSerializer serializer=new JsonSerializer();
            jsonTyped.AppId= AppHelper.agentVersion;
            // Fails unless AppHelper.userEmail is a decimal number that fits in a long. Like any
            // encryption or JSON error, that failure ends in the catch below.
            jsonTyped.UserOID= Long.parseLong(AppHelper.userEmail);
            jsonTyped.UserToken= Crypto.encrypt(data,AppHelper.userCode);
            jsonTyped.OperationToken= Crypto.encrypt(operationtoken,AppHelper.userCode);
            String jsonString = serializer.toJson(jsonTyped);
            jsonRequest = new JSONObject(jsonString);
            // The request goes out under the "DoReqOp" operation name. AddCatResultListener keeps
            // this activity to act on the reply.
            DoOperation op=new DoOperation(_self.selfActivity,jsonRequest,"DoReqOp");
            op.SenReqDate(new AddCatResultListener(_self));
        }catch (Exception ex)
        {
            // A failure to build or send the request is shown in a warning dialog carrying the
            // exception message.
            ex.printStackTrace();
            AppHelper.showAccessDeniedDialog(ex.getMessage(), _self.selfActivity.getResources().getString(R.string.act_warning),_self.selfActivity);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_cat_activity);

        titleText=(TextView) findViewById(R.id.title_text);
        selfActivity=this;
        titleText.setText(title);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        Button resetBtn=(Button)findViewById(R.id.btn_reset);
        nameEdit=(EditText)findViewById(R.id.cat_name);
        priceEdit=(EditText)findViewById(R.id.cat_pric);
        unitNumEdit=(EditText)findViewById(R.id.unit_num);
        amountEdit=(EditText)findViewById(R.id.add_amount);
        descEdit=(EditText)findViewById(R.id.cat_dscrib);
        addButton=(Button)findViewById(R.id.btn_add_cat);
        stateSpinner=(Spinner)findViewById(R.id.cat_state);
        newButton=(Button)findViewById(R.id.btn_New);

        // The launching Intent must carry extras, and "NWId" is read in both modes.
        Bundle extras = getIntent().getExtras();
        networkId=extras.getString("NWId");
        isUpdate=extras.getBoolean("UpdateState");

        if (isUpdate)
        {
            networkId=extras.getString("NWId");
            catName=extras.getString("Cat_Name");
            catId=extras.getString("Cat_id");
            catPrice=extras.getString("Cat_price");
            catDesc=extras.getString("Cat_Desc");
            catCab=extras.getString("Cat_Cab");
            buttonText=extras.getString("btnTxt");
            catUnit=extras.getString("Cat_Unit");

            addButton.setText(buttonText);
            operationType=extras.getString("oprType");

            nameEdit.setText(catName);
            priceEdit.setText(catPrice);
            descEdit.setText(catDesc);
            // The form's amount field is filled from "Cat_Unit", and its unit-number field from
            // "Cat_Cab".
            amountEdit.setText(catUnit);
            unitNumEdit.setText(catCab);

        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String  smsText=selfActivity.getResources().getString(R.string.smstext_parser);
                String deviceInfo;
                String data;
                String operationtoken;

                if (!isUpdate)
                {
                    boolean accept = true;
                    String name = nameEdit.getText().toString();
                    String cost = priceEdit.getText().toString();

                    // The checks stop at the first bad field, name before price, so only one
                    // dialog appears. A price of "0" is rejected as well as an empty one.
                    if (name.length() == 0 || ScreenText.fieldTextEquals(nameEdit, "")) {
                        accept = false;
                        AppHelper.showAccessDeniedDialog("اسم الفئة غير صحيح الرجاء التأكد من تعبئة الحقل!", selfActivity.getResources().getString(R.string.act_error), selfActivity);
                        nameEdit.requestFocus();
                    } else if (cost.length() == 0 || ScreenText.fieldTextEquals(priceEdit, "") || ScreenText.fieldTextEquals(priceEdit, "0")) {
                        accept = false;
                        AppHelper.showAccessDeniedDialog("سعر الفئة غير صحيح الرجاء التأكد من ادخال سعر للفئة !", selfActivity.getResources().getString(R.string.act_error), selfActivity);
                        priceEdit.requestFocus();

                    }

                    // Nothing is sent while a check has failed.
                    if (!accept) {

                        return;
                    }

                    // Starts the device-info string from the user's phone, separators and the
                    // "MANAGEWIFICAT" tag, then appends a separator and Crypto.getDeviceInfo.
                    StringBuilder namePas=new StringBuilder();
                    FieldText.appendAll(namePas,AppHelper.userPhone,smsText,smsText,"MANAGEWIFICAT");
                    deviceInfo=namePas.append(smsText).append(Crypto.getDeviceInfo(selfActivity)).toString();

                    // Every field is trimmed and followed by a separator. With | as the separator,
                    // network 7, name A, price 5, units 2 and amount 3, this gives "1|7|A|5|2|3|".
                    data=operationType+smsText
                            +networkId+smsText
                            +nameEdit.getText().toString().trim()+smsText
                            + priceEdit.getText().toString().trim()+smsText
                            +unitNumEdit.getText().toString().trim()+smsText
                            +amountEdit.getText().toString().trim()+smsText;

                    // In add mode the fixed value "1" comes after the fields.
                    operationtoken="1";
                }
                else
                {
                    StringBuilder namePas=new StringBuilder();
                    FieldText.appendAll(namePas,AppHelper.userPhone,smsText,smsText,"MANAGEWIFICAT");
                    deviceInfo=namePas.append(smsText).append(Crypto.getDeviceInfo(selfActivity)).toString();

                    // updates also carry the id of the edited category
                    data=operationType+smsText
                            +networkId+smsText
                            +catId+smsText
                            +nameEdit.getText().toString().trim()+smsText
                            + priceEdit.getText().toString().trim()+smsText
                            +unitNumEdit.getText().toString().trim()+smsText
                            +amountEdit.getText().toString().trim()+smsText;

                    // In update mode pendingOperation takes the place of the fixed "1".
                    operationtoken=pendingOperation;
                }

                // The sent payload is the fields, the operation token, a separator and the trimmed
                // description last. The create example becomes "1|7|A|5|2|3|1|desc".
                sendCategoryRequest(selfActivity,deviceInfo,data+operationtoken+smsText
                        +descEdit.getText().toString().trim());
            }
        });
        // Switches the screen to add mode even if it opened as an update. The next click then
        // takes the create path without catId.
        newButton.setOnClickListener(new View.OnClickListener() {
                        @Override
            public void onClick(View view) {
                nameEdit.setFocusable(true);
                resetForm(selfActivity);
            }
        });
        // The spinner's tag starts empty before its selection listener is attached.
        stateSpinner.setTag("");
        stateSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
        ImageButton actionbarhome = ( ImageButton)toolbar.findViewById(R.id.action_bar_home);
        // Resets the static state before closing, so the update flag does not carry over.
        actionbarhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetForm(selfActivity);
                selfActivity.finish();
            }
        });
    }
}
