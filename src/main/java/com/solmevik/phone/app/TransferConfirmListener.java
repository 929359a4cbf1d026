/*
 * Acts on the user's answer to the commission dialog that CommissionCallback shows. When the
 * answer is yes and the check result requires images, it opens Add_DocumentActivity and passes the
 * form values as extras. Otherwise it sends a DoRemmit request, built the same way as
 * submitCheck's check request, and hands the reply to RemittanceResultCallback. A no answer does
 * nothing here. All form data is read from the activity held by commissionCallback.
 */
package com.solmevik.phone.app;

import android.content.Intent;

import com.solmevik.phone.app.OtherServices.Add_DocumentActivity;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.CheckRemmitResult;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.PersonData;
import com.solmevik.phone.app.VollyReq.RemmModel;
import com.solmevik.phone.app.web.Crypto;

import app.util.AppHelper;
import app.handlers.AppState;
import app.handlers.RemittanceResultCallback;
import app.callbacks.ResultCallback;

import org.json.JSONObject;

import app.json.JsonSerializer;

public final class TransferConfirmListener implements ResultCallback {
    /**
     * Reply of the commission check; only its image requirement is read here.
     */
    public final CheckRemmitResult result;
    /**
     * Gives access to the receive-form activity and its fields.
     */
    public final CommissionCallback commissionCallback;

    @Override
    public final void onResult(boolean confirmed) {
        if (confirmed) {
            boolean requireImages = this.result.isImagesRequired();
            // When images are required, the transfer continues on the document screen rather than
            // being sent from here.
            if (requireImages) {
                Intent i =
                        new Intent(commissionCallback.activity.context, Add_DocumentActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The amount goes as the raw field text with commas kept, the network as the
                // spinner's tag text, and the currency as "1".
                i.putExtra("TransType", String.valueOf(RemmittanceRecieverActivity.transType));
                i.putExtra("remmNum", commissionCallback.activity.remmitNoField.getText().toString());
                i.putExtra(
                        "remmNetwork", commissionCallback.activity.networkSpinner.getTag().toString());
                i.putExtra("BeniftName", commissionCallback.activity.benfNameField.getText().toString());
                i.putExtra(
                        "BenfitPhone", commissionCallback.activity.benfPhoneField.getText().toString());
                i.putExtra(
                        "BenfitAdress", commissionCallback.activity.benfAddressField.getText().toString());
                i.putExtra("amount", commissionCallback.activity.amountField.getText().toString());
                i.putExtra("Currencytype", "1");
                commissionCallback
                        .activity
                        .overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                commissionCallback.activity.context.startActivity(i);
            } else {
                // NO image is required
                try {
                    // Progress is shown before the request is built, so the catch below has to
                    // close it.
                    AppState.showProgress(commissionCallback.activity.context);
                    String separator =
                            commissionCallback.activity.context.getResources().getString(R.string.smstext_parser);
                    // Same token layout as the check request, with Remmit as the operation name.
                    String operationMsg =
                            AppHelper.userPhone
                                    + separator
                                    + System.currentTimeMillis()
                                    + separator
                                    + "Remmit"
                                    + separator
                                    + Crypto.getDeviceInfo(commissionCallback.activity.context);
                    String transTypeText = String.valueOf(RemmittanceRecieverActivity.transType);

                    AppRequestTyped<RemmModel> inRequest = new AppRequestTyped<>();
                    JsonSerializer serializer = new JsonSerializer();
                    inRequest.AppId = AppHelper.agentVersion;
                    inRequest.UserOID = Long.parseLong(AppHelper.userEmail);
                    inRequest.UserToken = Crypto.encrypt(operationMsg, AppHelper.userCode);
                    inRequest.OperationToken = Crypto.encrypt(transTypeText, AppHelper.userCode);
                    RemmModel model = new RemmModel();
                    inRequest.RequestData = model;
                    inRequest.RequestData.SenderData = new PersonData();
                    inRequest.RequestData.BenifitData = new PersonData();
                    inRequest.RequestData.Remmit_Number = commissionCallback.activity.remmitNoField.getText().toString();
                    // Parsed from the tag; a blank or non-numeric tag throws into the catch.
                    inRequest.RequestData.Remmit_Network =
                            Long.parseLong(commissionCallback.activity.networkSpinner.getTag().toString());
                    inRequest.RequestData.BenifitData.Person_Name = commissionCallback.activity.benfNameField.getText().toString();
                    inRequest.RequestData.BenifitData.Person_Phone = commissionCallback.activity.benfPhoneField.getText().toString();
                    inRequest.RequestData.BenifitData.Person_Address = commissionCallback.activity.benfAddressField.getText().toString();
                    inRequest.RequestData.Remmit_Amount =
                            Double.parseDouble(commissionCallback.activity.amountField.getText().toString().replace(",", ""));
                    // Currency and purpose are fixed at 1, as in the check request.
                    inRequest.RequestData.Remmit_Currency = Integer.parseInt("1");
                    inRequest.RequestData.Remmit_Purpose = 1;

                    JSONObject jsonObject = new JSONObject(serializer.toJson(inRequest));

                    // The reply to the DoRemmit operation goes to RemittanceResultCallback along
                    // with the activity.
                    new DoOperation(commissionCallback.activity.context, jsonObject, "DoRemmit").SenReqDate(
                            new RemittanceResultCallback(commissionCallback.activity));
                } catch (Exception ex) {
                    // A failure closes the progress, shows the message under a warning title and
                    // turns submitButton back on, so the form can be corrected and sent again.
                    ex.printStackTrace();
                    AppState.dismissProgress();
                    commissionCallback.activity.submitButton.setEnabled(true);
                    AppHelper.showAccessDeniedDialog(
                            ex.getMessage(),
                            commissionCallback.activity.context.getResources().getString(R.string.act_warning),
                            commissionCallback.activity.context);
                    return;
                }
            }
        }
    }

    public TransferConfirmListener(CommissionCallback commissionCallback, CheckRemmitResult result) {
        this.commissionCallback = commissionCallback;
        this.result = result;
    }
}
