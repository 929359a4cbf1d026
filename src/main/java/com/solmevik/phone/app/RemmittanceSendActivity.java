/*
 * Runs the remittance-send screen: a form for beneficiary, sender, network, purpose and amount
 * that is checked locally, priced by the server, and then sent. A submit click disables the button
 * and runs validateForm, then checkRemmit, which posts a CheckRimmit request and shows the
 * returned commission in a confirmation dialog. sendRemmit posts a DoRemmit request built the same
 * way and, on OK or HOLD, stores the returned balance and reports the reference number. Spinner
 * tags hold the selected codes, AppHelper.userToken holds the balance string, and non-OK replies,
 * request errors and caught exceptions re-enable the submit button.
 */
package com.solmevik.phone.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;


import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.CheckRemmitResult;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.PersonData;
import com.solmevik.phone.app.VollyReq.RemmModel;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.web.Crypto;

import java.util.ArrayList;

import app.handlers.AppState;
import app.handlers.RemittanceSendTagCallback;
import app.handlers.RemittancePurposeTagSetter;
import app.handlers.RetryRemittanceSendListener;
import app.handlers.EnableOnDismissListener;

import app.util.AppHelper;

import org.json.JSONObject;

import app.json.JsonSerializer;

import aavax.xml.stream.ScreenText;

import app.callbacks.ResultCallback;
import app.dialogs.DialogHelper;

public class RemmittanceSendActivity extends BaseActivity {

        /**
         * Each spinner's tag holds the code of its current selection, or "" when nothing is
         * chosen; the requests read these tags rather than the displayed text.
         */
        public EditSpinner networkSpinner, purposeSpinner;
    public EditText amountField, benfNameField, benfPhoneField, benfAddressField, senderNameField, senderPhoneField;
    public Button resetButton, submitButton;
    /**
     * Only the values 1 and 3 are compared in this class: at 3 the reset button asks for
     * confirmation before clearing, and resetForm sets it to 1.
     */
    public int formState = 0;
    /**
     * Points at this activity so the anonymous listeners and the static helpers can reach its
     * views and resources.
     */
    public RemmittanceSendActivity context;

    /**
     * Static, so it must be assigned before the activity is created; onCreate copies it into the
     * toolbar title.
     */
    public static String titleText = "";
    /**
     * Sent encrypted as OperationToken in both the check request and the send request.
     */
    public static int operationToken = 0;
    /**
     * Kept as a string and compared after commas are stripped, so a preference value such as
     * "1,000" still parses as 1000.
     */
    public String minimumAmount = "1000";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remmittance_send);
        context = this;

         toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.title_text)).setText(titleText);
        // The stored preference overrides the "1000" default; validateForm rejects smaller
        // amounts.
        minimumAmount = AppState.prefs.getServiceMinimumParam("SendRemmitMinimumAmount", "1000");
        // AppHelper.userToken is the balance string here; it goes into the balance view between
        // the localized title with "(" and a closing ")".
        ScreenText.appendAndShow(new StringBuilder(
                context.getResources().getString(R.string.lyt_balance_title) + ": (")
                , AppHelper.userToken
                , ")"
                , balanceView);

        networkSpinner = findViewById(R.id.spn_remmit_network);
        purposeSpinner = findViewById(R.id.spn_remmit_purpose);
        amountField = findViewById(R.id.txt_remmit_amount);
        benfNameField = findViewById(R.id.txt_benf_name);
        benfPhoneField = findViewById(R.id.txt_benf_phone);
        benfAddressField = findViewById(R.id.txt_benf_adrs);
        senderNameField = findViewById(R.id.txt_sender_name);
        senderPhoneField = findViewById(R.id.txt_sender_phone);

        toolbar.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        resetButton = findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than 3 clears the form at once; state 3 asks first.
                if (formState != 3)
                    resetForm();
                else {
                    // The callback is assigned on the static DialogHelper before show is called,
                    // so the answer to this dialog reaches this form; only a positive answer
                    // clears it and moves focus back to the beneficiary name.
                    DialogHelper.callback = new ResultCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                resetForm();
                                benfNameField.requestFocus();
                            }
                        }
                    };
                    DialogHelper.show(context
                            , context.getResources().getString(R.string.sim_del_app_alert)
                                    + context.getResources().getString(R.string.act_qMark)
                            , context.getResources().getString(R.string.act_warning)
                            , context.getResources().getString(R.string.act_yes)
                            , context.getResources().getString(R.string.act_no)
                    );
                }
            }
        });

        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so a second tap cannot start another check while one is running;
                // each failure branch turns it back on.
                submitButton.setEnabled(false);
                try {
                    if (!validateForm(context))
                        submitButton.setEnabled(true);
                    else {
                        // Only reached when validateForm returned true; the send itself does not
                        // start here.
                        checkRemmit();
                    }
                } catch (Exception ex) {
                    submitButton.setEnabled(true);
                    AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.fail_proc), context.getResources().getString(R.string.act_fail), context);
                }

            }
        });

        //here is load networkSpinner setup
        try {
            // Each fillSpinner call has its own empty catch, so a failure to fill one spinner
            // still lets its tag, editability and listener be set.
            ArrayList networks = AppState.prefs.getListItems("REMMITNETWORK");
            try {
                AppState.registry.fillSpinner(networkSpinner, networks, context);
            } catch (Exception ex) {
            }
            networkSpinner.setTag("");
            networkSpinner.setEditable(false);
            // The selection listener receives this activity, which is how a choice in the list can
            // reach the spinner tag used later by the requests.
            networkSpinner.selectionListener = new RemittanceSendTagCallback(this);
            networkSpinner.setEditable(false);

            ArrayList reasons = AppState.prefs.getListItems("REMMITREASON");
            try {
                AppState.registry.fillSpinner(purposeSpinner, reasons, context);
            } catch (Exception ex) {
            }
            purposeSpinner.setTag("");
            purposeSpinner.setEditable(false);
            purposeSpinner.selectionListener = new RemittancePurposeTagSetter(this);
            purposeSpinner.setEditable(false);

            // Both tags are "" at this point, so neither switch matches and the texts stay as they
            // are.
            refreshSpinnerTexts();
        } catch (Exception ex) {
            // Shown only when the outer setup block throws, for example while reading the list
            // items.
            Toast.makeText(context, "يتم تحديث البيانات", Toast.LENGTH_SHORT).show();
        }

        // Runs after the spinners exist because resetForm writes their text and tags.
        resetForm();
        benfNameField.requestFocus();
    }

    /**
     * Returns the form to its empty state; clearing both spinner tags to "" means a new request
     * sends purpose 1 until a purpose is picked.
     */
    public final void resetForm()
    {
        amountField.setText("");
        benfNameField.setText("");
        benfAddressField.setText("");
        senderNameField.setText("");
        senderPhoneField.setText("");

        this.amountField.setText("");
        this.benfPhoneField.setText("");

        this.purposeSpinner.setText("");
        this.purposeSpinner.setTag("");
        this.networkSpinner.setText("");
        this.networkSpinner.setTag("");

        // Because formState is set to 1 just before the check, the tags become "1" and the buttons
        // get the plain submit and new-entry labels.
        formState = 1;

        submitButton.setEnabled(true);
        if (formState == 3) {
            submitButton.setText(context.getResources().getString(R.string.sim_submit_agine));
            resetButton.setText(context.getResources().getString(R.string.sim_delete));

            submitButton.setTag("3");
            resetButton.setTag("3");
        } else {
            submitButton.setTag("1");
            resetButton.setTag("1");

            submitButton.setText(context.getResources().getString(R.string.sim_submit));
            resetButton.setText(context.getResources().getString(R.string.new_account));
        }
    }



    /**
     * Checks fields in a fixed order and reports only the first problem in an error dialog;
     * returns true only when every check passes.
     */
    public static boolean validateForm(RemmittanceSendActivity context) {
        boolean bReturn = false;
        String errorMsg = "";

        // The name is trimmed, double spaces are removed, and single spaces become "#" before
        // splitting. Example: "Ali Omar Saleh" gives three parts of 3, 4 and 5 letters with a
        // trimmed length of 14, so it passes; "Al Bo Cy" has three two-letter parts but a length
        // of 8, below 12, so it fails.
        String[] ns = context.benfNameField.getText().toString().trim().replace("  ", "").replace(" ", "#").split("#");
        boolean bn = true;
        for (String s : ns) {
            if (s.length() < 2) {
                bn = false;
                break;
            }
        }
           // A name fails if any part is shorter than 2 letters, if it has fewer than 3 parts, or
           // if its trimmed length is under 12.
           if (!bn)
            errorMsg = context.getResources().getString(R.string.remmittanc_benf_name) + " " + context.getResources().getString(R.string.act_not_correct);
        else
            if (ns.length < 3 || context.benfNameField.getText().toString().trim().length()<12)
            errorMsg = context.getResources().getString(R.string.remmittanc_benf_name) + " " + context.getResources().getString(R.string.act_not_correct);
        else
            if (context.networkSpinner.getTag() == null)
                errorMsg = context.getResources().getString(R.string.remmittanc_network) + " " + context.getResources().getString(R.string.act_not_correct);
            else
            if (ScreenText.fieldTextEquals(context.networkSpinner, "") )
                errorMsg =  context.getResources().getString(R.string.remmittanc_network) + " " + context.getResources().getString(R.string.act_not_correct);
            else
            if ( context.amountField.getText().toString().trim().equals(""))
                errorMsg = context.getResources().getString(R.string.remmittanc_amount) + " " + context.getResources().getString(R.string.act_not_correct);
            else
            if ( context.benfPhoneField.getText().toString().trim().length()!=9
                    )
                errorMsg = context.getResources().getString(R.string.remmittanc_benf_phone) + " " + context.getResources().getString(R.string.act_not_correct);
            else
                if ( context.senderNameField.getText().toString().trim().equals(""))
                    errorMsg = context.getResources().getString(R.string.remmittanc_sender_name) + " " + context.getResources().getString(R.string.act_not_correct);
                else
            {
                // Commas are removed before parsing, and a non-numeric value throws out of this
                // method to the submit handler. Example: amount "1,500", balance "2,000" and
                // minimum "1000" give 1500 ≤ 2000 and 1500 ≥ 1000, so the form passes.
                double amount = Double.parseDouble(context.amountField.getText().toString().replace(",", ""));
                double balance = Double.parseDouble(AppHelper.userToken.replace(",", ""));
                if (amount > balance)
                    errorMsg = context.getResources().getString(R.string.act_wrong_balance);
                else
                    if (amount < Double.parseDouble(context.minimumAmount.replace(",",""))){
                        // A fixed Arabic message that names the minimumAmount value.
                        errorMsg = "يجب ان لا يقل مبلغ الحوالة عن "+ context.minimumAmount +" ريال";
                    }
                else
                    bReturn =true;
            }

            // When a check fails, errorMsg always holds that check's message.
            if (!bReturn) {
                AppHelper.showAccessDeniedDialog(errorMsg, context.getResources().getString(R.string.act_error), context);
            }

        return bReturn;
    }

    /**
     * Builds the same request as checkRemmit but labels the token "Remmit" and posts it as
     * "DoRemmit"; the response decides whether the balance is updated.
     */
    public final void sendRemmit() {

        try {
            AppState.showProgress(context);

            String _retailId =   context.getResources().getString(R.string.smstext_parser);
            // The plain token is the phone, the current time in milliseconds, the operation label
            // and the device info, joined by the smstext_parser resource string, then encrypted
            // with AppHelper.userCode.
            String tokenData = AppHelper.userPhone + _retailId +
                    System.currentTimeMillis() + _retailId +
                    "Remmit" + _retailId +
                    Crypto.getDeviceInfo(context);
            String strToken = String.valueOf(operationToken);
            final AppRequestTyped<RemmModel> req = new AppRequestTyped<>();
            JsonSerializer ser = new JsonSerializer();
            req.AppId = AppHelper.agentVersion;
            // The user id comes from AppHelper.userEmail parsed as a long; a non-numeric value
            // throws to the catch below, which shows the exception message.
            req.UserOID = Long.parseLong(AppHelper.userEmail);
            req.UserToken = Crypto.encrypt(tokenData, AppHelper.userCode);
            req.OperationToken = Crypto.encrypt(strToken, AppHelper.userCode);
            req.RequestData = new RemmModel();
            req.RequestData.SenderData = new PersonData();
            req.RequestData.BenifitData = new PersonData();

            // The network tag must parse as a long; an empty tag throws here and the request is
            // never sent.
            req.RequestData.Remmit_Network= Long.parseLong(networkSpinner.getTag().toString());

            req.RequestData.BenifitData.Person_Name = benfNameField.getText().toString();
            req.RequestData.BenifitData.Person_Phone = benfPhoneField.getText().toString();
            req.RequestData.BenifitData.Person_Address = benfAddressField.getText().toString();

            req.RequestData.Remmit_Amount = Double.parseDouble(amountField.getText().toString().replace(",", ""));

            req.RequestData.SenderData.Person_Name =senderNameField.getText().toString();
            req.RequestData.SenderData.Person_Phone = senderPhoneField.getText().toString();


            // An empty purpose tag is sent as purpose 1; any other tag must be an integer. The
            // currency is always 1.
            req.RequestData.Remmit_Purpose = purposeSpinner.getTag().toString().equals("") ? 1 : Integer.parseInt(purposeSpinner.getTag().toString());
            req.RequestData.Remmit_Currency = Integer.parseInt("1");

            JSONObject reqData = new JSONObject(ser.toJson(req));

            new DoOperation(context, reqData, "DoRemmit").SenReqDate(new getReqResult() {
                @Override
                public void getValue(String response) {
                    AppState.dismissProgress();

                    // The reply is split on the same smstext_parser separator: status first, then
                    // reference or error code, then balance or error text.
                    String[] res = response.split(context.getResources().getString(R.string.smstext_parser));

                    // The status is upper-cased, so "ok" or "hold" in any case counts as success.
                    if (!res[0].toUpperCase().equals("OK") && !res[0].toUpperCase().equals("HOLD"))  {
                        submitButton.setEnabled(true);

                        // With at least three parts the server's code and message are shown as
                        // "(code): message"; shorter replies get the generic failure text.
                        if (res.length >= 3)
                            AppHelper.showAccessDeniedDialog("(" + res[1] + "): " + res[2], context.getResources().getString(R.string.act_warning), context);
                        else
                            AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.fail_proc), context.getResources().getString(R.string.act_fail), context);
                    }
                    else
                    {
                        // On success the third part is the new balance; it is stored without
                        // commas and then pushed to the main screen and this screen's balance
                        // view.
                        AppHelper.userToken =res[2].replace(",","");
                        MainActivity.updateBalances();

                        updateBalanceViews();
                        ScreenText.appendAndShow(new StringBuilder(context.getResources().getString(R.string.lyt_balance_title) + ": (")
                                , AppHelper.userToken
                                , ")"
                                , balanceView);

                        try {
                            // res[1] is passed as the reference number and res[0] as the status; a
                            // failure while showing the result is only logged.
                            showSubmitResult(context, res[1], res[0]);

                        } catch (Exception e) {
                            AppState.dismissProgress();
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void getErrorValue(String error) {
                    // On a request error the progress is closed and the button re-enabled without
                    // a message.
                    AppState.dismissProgress();
                    submitButton.setEnabled(true);
                }
            });

        } catch (Exception ex) {
            // Catches parse and encryption failures while building the request and shows the
            // exception message as a warning.
            ex.printStackTrace();
            AppState.dismissProgress();
            submitButton.setEnabled(true);
            AppHelper.showAccessDeniedDialog(ex.getMessage(), context.getResources().getString(R.string.act_warning), context);
        }


    }

    /**
     * Asks the server for the commission before sending; the caught-exception path here only
     * closes the progress and re-enables the button, without a message.
     */
    public final void checkRemmit() {
        try {
            AppState.showProgress(context);

            String _retailId =   context.getResources().getString(R.string.smstext_parser);
            String tokenData = AppHelper.userPhone + _retailId +
                    System.currentTimeMillis() + _retailId +
                    "CHECKREMMIT" + _retailId +
                    Crypto.getDeviceInfo(context);
            String strToken = String.valueOf(operationToken);
            final AppRequestTyped<RemmModel> req = new AppRequestTyped<>();
            JsonSerializer ser = new JsonSerializer();
            req.AppId = AppHelper.agentVersion;
            req.UserOID = Long.parseLong(AppHelper.userEmail);
            req.UserToken = Crypto.encrypt(tokenData, AppHelper.userCode);
            req.OperationToken = Crypto.encrypt(strToken, AppHelper.userCode);
            req.RequestData = new RemmModel();
            req.RequestData.SenderData = new PersonData();
            req.RequestData.BenifitData = new PersonData();

            req.RequestData.Remmit_Network= Long.parseLong(networkSpinner.getTag().toString());

            req.RequestData.BenifitData.Person_Name = benfNameField.getText().toString();
            req.RequestData.BenifitData.Person_Phone = benfPhoneField.getText().toString();
            req.RequestData.BenifitData.Person_Address = benfAddressField.getText().toString();

            req.RequestData.Remmit_Amount = Double.parseDouble(amountField.getText().toString().replace(",", ""));

            req.RequestData.SenderData.Person_Name =senderNameField.getText().toString();
            req.RequestData.SenderData.Person_Phone = senderPhoneField.getText().toString();


            req.RequestData.Remmit_Purpose = purposeSpinner.getTag().toString().equals("") ? 1 : Integer.parseInt(purposeSpinner.getTag().toString());
            req.RequestData.Remmit_Currency = Integer.parseInt("1");

            JSONObject reqData = new JSONObject(ser.toJson(req));

            // The operation is posted as "CheckRimmit", and the response callback fires on a later
            // call, after this method has returned.
            new DoOperation(context, reqData, "CheckRimmit").SenReqDate(new getReqResult() {
                @Override
                public void getValue(String response) {
                    AppState.dismissProgress();

                    String[] res = response.split(context.getResources().getString(R.string.smstext_parser));

                    // On OK or HOLD, the field after the status is deserialized as a
                    // CheckRemmitResult to read the commission. The actual send only starts from
                    // the dialog's positive button.
                    if (res[0].toUpperCase().equals("OK") || res[0].toUpperCase().equals("HOLD")) {

                        // A second part that does not deserialize throws inside this callback,
                        // outside the surrounding try block.
                        CheckRemmitResult checkClass = ser.fromJson(CheckRemmitResult.class, res[1]);
                        double commission = checkClass.getCommission_Amount();
                        int currency = checkClass.getCommission_Currency();

                        // Currency 2 and 3 select their own labels; any other code keeps the first
                        // label. Example: commission 250 with currency 1 gives "250.0" followed by
                        // that first label, because String.valueOf on a double always adds a
                        // decimal part.
                        String commissionText = "   ريال يمني";
                        if(currency == 2)
                            commissionText = "  ريال سعودي";
                        else if(currency == 3)
                            commissionText = "  دولار";


                        commissionText = String.valueOf(commission) + commissionText;

                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle(context.getResources().getString(R.string.Warning));
                        // A fixed Arabic prompt that shows the commission text and asks whether to
                        // continue.
                        alert.setMessage("سوف يتم خصم مبلغ " + commissionText +
                                " كعمولة إرسال الحوالة" +
                                "\nهل تريد المتابعة؟");
                        alert.setIcon(R.drawable.ic_launcher);
                        // Both buttons get listeners built with this activity; the button stays
                        // disabled while the dialog is open.
                        alert.setPositiveButton(context.getResources().getString(R.string.act_yes), new RetryRemittanceSendListener(context));
                        alert.setNegativeButton(context.getResources().getString(R.string.act_no), new EnableOnDismissListener(context));

                        alert.create().show();
                    }
                    else
                    {
                        submitButton.setEnabled(true);

                        if (res.length >= 3)
                            AppHelper.showAccessDeniedDialog("(" + res[1] + "): " + res[2], context.getResources().getString(R.string.act_warning), context);
                        else
                            AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.fail_proc), context.getResources().getString(R.string.act_fail), context);
                    }
                }

                @Override
                public void getErrorValue(String error) {
                    AppState.dismissProgress();
                    submitButton.setEnabled(true);
                }
            });

        } catch (Exception ex) {
            AppState.dismissProgress();
            submitButton.setEnabled(true);
        }


    }


    /**
     * The status is compared case-sensitively to "OK": exactly "OK" shows the plain success text,
     * and any other status, such as HOLD, adds a fixed Arabic line saying the result will be
     * notified later. Both end with the reference number.
     */
    public static void showSubmitResult(RemmittanceSendActivity context,String RefNo, String comment) {
        String msg = "";
        if (comment.equals("OK"))
                msg = context.getResources().getString(R.string.success_proc);
            else
                msg = context.getResources().getString(R.string.act_do_app_success) + "\n" + "سوف يتم اشعاركم لاحقا بنتيجة العملية";
            String title = context.getResources().getString(R.string.act_succes);
        msg += "\n" + context.getResources().getString(R.string.remmittanc_no) + ": " + RefNo;

        AppHelper.showAccessDeniedDialog(msg, title, context);
    }

    //region Spinner helpers
    public final void refreshSpinnerTexts(){
        //set values
        String txtKey = purposeSpinner.getTag().toString();
        // Maps purpose tags "1" to "3" to their labels; any other tag, including "", leaves the
        // text unchanged.
        switch (txtKey){
            case "1":
                purposeSpinner.setText(context.getResources().getString(R.string.remmittanc_perpose_1));
                break;
            case "2":
                purposeSpinner.setText(context.getResources().getString(R.string.remmittanc_perpose_2));
                break;
            case "3":
                purposeSpinner.setText(context.getResources().getString(R.string.remmittanc_perpose_3));
                break;
        }

        txtKey = networkSpinner.getTag().toString();
        // Maps network tags "1" to "5" to the labels of the matching string resources; unmatched
        // tags leave the text unchanged.
        switch (txtKey){
            case "1":
                networkSpinner.setText(context.getResources().getString(R.string.sim_num_type_1));
                break;
            case "2":
                networkSpinner.setText(context.getResources().getString(R.string.sim_num_type_2));
                break;
            case "3":
                networkSpinner.setText(context.getResources().getString(R.string.sim_num_type_3));
                break;
            case "4":
                networkSpinner.setText(context.getResources().getString(R.string.sim_num_type_4));
                break;
            case "5":
                networkSpinner.setText(context.getResources().getString(R.string.sim_num_type_5));
                break;
        }
    }
    //endregion
}
