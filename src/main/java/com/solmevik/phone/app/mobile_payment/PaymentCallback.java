/*
 * Records a lent operation in the local database when the dialog's loan radio is checked, and does
 * nothing otherwise. When operationId is empty, the first such record also creates an account row
 * and keeps its new id on the dialog. Later transactions attach to that account until the
 * account-name field is cleared.
 */
package com.solmevik.phone.app.mobile_payment;

import android.widget.Toast;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.web.Crypto;

import app.handlers.AppState;

import app.payment.listeners.ActionCallback;

public final class PaymentCallback implements ActionCallback {
    public final ContinueClickListener listener;
    @Override
    public void perform() {
         if (this.listener.owner.loanRadio.isChecked()) {
            if ((this.listener.owner.operationId.equals(""))) {
                // The assignment inside the array initializer stores the fresh GUID on the dialog
                // and uses it as the row's first column in one step.
                String[] a = new String[]{this.listener.owner.operationId = AppState.database.newGuid(), "", this.listener.owner.accountName.getText().toString(), this.listener.owner.phoneText.getText().toString(), Crypto.deviceSerial, AppState.database.getGroupGuid("عام").trim(), "1"};
                AppState.database.insertAccount(a);
            }
            // The description joins the title, a fixed label, the phone number, a newline and the
            // offer text. The eighth element, operationId, links the transaction to its account.
            String[] b = new String[]{AppState.database.newGuid(), "", this.listener.owner.costEdit.getText().toString(), this.listener.owner.titleText.getText().toString() + " للرقم : " + this.listener.owner.phoneText.getText().toString() + "\n" + this.listener.owner.offerText.getText(), AppState.database.getTodayDate(), "2", Crypto.deviceSerial, this.listener.owner.operationId, "1"};
            boolean success = AppState.database.insertTransaction(b);
            if (success) {
                // Nothing is shown when the insert reports failure.
                Toast.makeText(BaseActivity.currentActivity, "OperationInsertSuccessfully", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    public PaymentCallback(ContinueClickListener listener){
        this.listener = listener;
    }
}
