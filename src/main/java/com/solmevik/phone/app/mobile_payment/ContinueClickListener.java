/*
 * Handles the continue button. It stores a PaymentCallback in AppHelper.session and copies the
 * form's values into YMDialog's static fields so they stay readable after the activity finishes.
 * It then closes the dialog and reports true to the static result callback.
 */
package com.solmevik.phone.app.mobile_payment;

import android.view.View;

import app.util.AppHelper;

public final class ContinueClickListener implements View.OnClickListener
{
    public final YMDialog owner;
    public ContinueClickListener(YMDialog owner)
    {
        this.owner = owner;

    }
    public void onClick(View view)
    {
        try {
               // Disabling the button first stops a second tap from repeating the submission. If
               // anything below throws, the exception is swallowed and the button stays disabled.
               this.owner.continueButton.setEnabled(false);
            PaymentCallback callback = new PaymentCallback(this);
            String sessionID = MainPaymentActivity.serviceTypeCode;
            AppHelper.session = callback;
            // A checked SMS box gives "1"; unchecked gives "2".
            YMDialog.smsOption = this.owner.smsCheck.isChecked() ? "1" : "2";
            String amountValue = this.owner.costEdit.getText().toString();
            YMDialog.amountValue = this.owner.subCheck.isChecked() ? "0.0": amountValue;
            YMDialog.cardNumber = this.owner.cardText.getText().toString();
            YMDialog.amountValue = this.owner.costEdit.getText().toString();
            YMDialog.realAmount = this.owner.realCostEdit.getText().toString().trim();
            AppHelper.hideKeyboard(null);
            this.owner.finish();
            if(YMDialog.resultCallback != null){
                YMDialog.resultCallback.onResult(true);
            }
        } catch (Exception ex) {
        }
    }

}
