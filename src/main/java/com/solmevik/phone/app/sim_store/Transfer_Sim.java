package com.solmevik.phone.app.sim_store;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;


import aavax.xml.stream.ScreenText;

import app.galvitia.ui.UserPickCallback;
import app.galvitia.ui.TransferSimResultCallback;
import app.util.AppHelper;

import callbacks.ClientUimsCallback;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

public class Transfer_Sim extends BaseActivity {

    public EditText amountInput, simCountInput;
    public TextView fromSimText, toSimText, userIdText;
    public static String simType = "1";
    public Button submitButton, cancelButton;
    public String selectedUserId;
    public static int targetField = 0;

    public static void requestClientSims(Transfer_Sim sim) {
        try {
            String key = AppHelper.userPhone + "#" + System.currentTimeMillis() + "#GETCLIENTUIMS#" + Crypto.getDeviceInfo(currentActivity);
            String header = AppHelper.userName + "##" + simType + "#";
            new DoOperation(key, header, currentActivity).DoOper(new ClientUimsCallback());
        } catch (Exception ex) {
            ex.printStackTrace();
            ScreenText.showMessage(currentActivity, R.string.act_warning, ex.getMessage(), currentActivity);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sim_transfer_activity);
        currentActivity = this;


        userIdText = (TextView) findViewById(R.id.txtUserId);
        simCountInput = (EditText) findViewById(R.id.sim_count);
        fromSimText = (TextView) findViewById(R.id.from);
        toSimText = (TextView) findViewById(R.id.to_sim);
        amountInput = (EditText) findViewById(R.id.gomla_Amount);
        submitButton = (Button) findViewById(R.id.btn_submit);
        cancelButton = (Button) findViewById(R.id.btn_cncle);

        ImageButton backBtn = toolbar.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userIdText.setOnClickListener(new OpenUsersListClickListener());

        UsersList.userSelectionCallback = new UserPickCallback() {
            @Override
            public void onResult(String orderId, String orderStatus, String amountText, String payeeText, String feeText) {
                userIdText.setText(orderStatus);
                selectedUserId = orderId;
            }
        };

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = true;
                if (amountInput.getText().toString().isEmpty() || ScreenText.fieldTextEquals(amountInput, "") || ScreenText.fieldTextEquals(amountInput, "0")) {
                    Toast.makeText(currentActivity, "المبلغ الذي ادخلته غير صحيح", Toast.LENGTH_LONG).show();
                    amountInput.setFocusable(true);
                    isValid = false;
                } else if (simCountInput.getText().toString().isEmpty() || ScreenText.fieldTextEquals(simCountInput, "") || ScreenText.fieldTextEquals(simCountInput, "0")) {
                    Toast.makeText(currentActivity, "عدد الشرائح ادخلته غير صحيح", Toast.LENGTH_LONG).show();
                    simCountInput.setFocusable(true);
                    isValid = false;
                } else if (selectedUserId == null || selectedUserId.isEmpty()) {
                    Toast.makeText(currentActivity, "الرجاء اختيار المستخدم", Toast.LENGTH_LONG).show();
                    isValid = false;
                }
                if (isValid) {
                    try {
                        String key = AppHelper.userPhone + "#" + System.currentTimeMillis() + "#TRANSUIMTOCLIENT#" + Crypto.getDeviceInfo(currentActivity);
                        String msg = selectedUserId + "#" + fromSimText.getText().toString() + "#" + toSimText.getText().toString() + "#"
                                + simCountInput.getText().toString() + "#" + amountInput.getText().toString();
                        new DoOperation(key, msg, currentActivity).DoOper(new TransferSimResultCallback(Transfer_Sim.this));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ScreenText.showMessage(currentActivity, R.string.act_warning, ex.getMessage(), currentActivity);
                    }
                }
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        fromSimText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetField = 1;
                requestClientSims(Transfer_Sim.this);
            }
        });

        toSimText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetField = 2;
                requestClientSims(Transfer_Sim.this);
            }
        });

        Sim_Client_Info.callback = new Sim_Client_Info.SelectionCallback() {
            @Override
            public void onClientSelected(String selected) {
                switch (targetField) {
                    case 1:
                        fromSimText.setText(selected);
                        break;
                    case 2:
                        toSimText.setText(selected);
                        break;
                }
            }
        };

    }

}
