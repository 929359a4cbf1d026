/*
 * Runs a balance transfer from mgr_TransferActivity through two confirmations. On the first yes it
 * locks the form, shows progress, builds a TransBal request and opens Payment_Dialog with the same
 * values as extras. It then installs a static callback for that dialog's answer. The second answer
 * picks the channel from Payment_Dialog.paymentType: 2 sends the request through DoOperation to
 * TransferResponseHandler, and 1 sends a #-separated text through RechargePricing.sendSmsReceipt.
 * A no at either step calls setFormEnabled(false, true).
 */
package app.handlers;

import android.content.Intent;

import com.solmevik.phone.app.Payment_Dialog;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.mgr_TransferActivity;
import com.solmevik.phone.app.web.Crypto;

import app.callbacks.ResultCallback;
import app.payment.listeners.RechargePricing;
import app.util.AppHelper;

public final class TransferDialogCallback implements ResultCallback {
    public final mgr_TransferActivity activity;

    public TransferDialogCallback(mgr_TransferActivity activity) { this.activity = activity; }

    @Override
    public final void onResult(boolean yes) {
        final mgr_TransferActivity a = this.activity;
        if (yes) {
            a.setFormEnabled(false, false);
            AppState.showProgress(a.activity);
            String sep = a.activity.getResources().getString(R.string.smstext_parser);
            // operation and data are captured by the inner callback, so they reflect the fields at
            // the first confirmation.
            String operation = AppHelper.userPhone + sep + sep + "TransBal" + sep + Crypto.getDeviceInfo(a.activity);
            String data = a.userIdInput.getText().toString() + sep +
                        a.amountInput.getText().toString() + sep +
                        a.notesInput.getText().toString();
            Intent intent = new Intent(a.activity, Payment_Dialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("UserID", a.userIdInput.getText().toString());
            intent.putExtra("PhoneNum", a.balanceText);
            intent.putExtra("Amount", a.amountInput.getText().toString());
            intent.putExtra("CommName", a.commNameInput.getText().toString());
            intent.putExtra("Note", a.notesInput.getText().toString());
            a.activity.startActivity(intent);
            // The callback is static, so only one pending transfer is tracked, and a later
            // transfer replaces it. It is assigned right after startActivity, which returns before
            // the dialog can answer.
            Payment_Dialog.resultCallback = new ResultCallback() {
                @Override
                public final void onResult(boolean accepted) {
                    mgr_TransferActivity target = TransferDialogCallback.this.activity;
                    if (accepted) {
                        int type = Payment_Dialog.paymentType;
                        // Any paymentType other than 1 or 2 sends nothing.
                        if (type == 2) {
                            try {
                                new DoOperation(operation, data, target.activity).DoOper(new TransferResponseHandler(target));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                AppHelper.showAccessDeniedDialog(ex.getMessage(),
                                        target.activity.getResources().getString(R.string.act_warning),
                                        target);
                            }
                        } else if (type == 1) {
                            // This uses a literal '#' instead of the separator resource, e.g. user
                            // U, amount A and note N give "P##0#3#U#A#N#T".
                            String smsData = AppHelper.userPhone + "#" +
                                    "#0#3#" +
                                    target.userIdInput.getText().toString() + "#" +
                                    target.amountInput.getText().toString() + "#" +
                                    target.notesInput.getText().toString() + "#" +
                                    ReqUtils.buildTimestamp();
                            RechargePricing.sendSmsReceipt(target.activity, smsData);
                        }
                    } else {
                        String tag = mgr_TransferActivity.logTag;
                        target.setFormEnabled(false, true);
                    }
                }
            };
        } else {
            String tag = mgr_TransferActivity.logTag;
            a.setFormEnabled(false, true);
        }
    }
}
