/*
 * Receives the answer from the success dialog shown by PaymentResultListener. A false answer
 * requests the receipt: it shows progress and sends a GetReciet operation whose body is the
 * activity's lastNumber, and ReceiptResultListener handles the reply. A true answer sends nothing.
 * Because confirmed is always true, the dialog is dismissed after either answer.
 */
package app.payment;

import com.solmevik.phone.app.ChannelSer.ChannelsCategoryActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import app.dialogs.DialogHelper;
import app.callbacks.ResultCallback;
import app.handlers.AppState;
import app.util.AppHelper;

public final class ReceiptConfirmListener implements ResultCallback {

    public final boolean confirmed;
    public final ChannelsCategoryActivity activity;

    public ReceiptConfirmListener(ChannelsCategoryActivity activity) {
        super();
        this.activity = activity;
        this.confirmed = true;
    }

    @Override
    public final void onResult(boolean accepted) {
        if (accepted) {
            if (!this.confirmed) {
                return;
            }
        }
        else {
            String name = ChannelsCategoryActivity.channelTitle;

            ChannelsCategoryActivity self = this.activity;
            try {
                AppState.showProgress(self.self);
                String separator = self.self.getResources().getString(R.string.smstext_parser);

                // The header joins the user's phone, the current time in milliseconds, "GetReciet"
                // and the device info with the smstext_parser separator.
                StringBuilder builder = new StringBuilder();
                builder.append(AppHelper.userPhone).append(separator);
                builder.append(System.currentTimeMillis()).append(separator);
                builder.append("GetReciet").append(separator);
                builder.append(Crypto.getDeviceInfo(self.self));
                // The receipt is looked up by lastNumber, which PaymentResultListener set from the
                // payment reply.
                new DoOperation(builder.toString(), self.lastNumber, self.self).DoOper(new ReceiptResultListener(self));
            }
            catch (Exception e) {
                // If sending fails, the exception message is shown in a warning dialog.
                e.printStackTrace();
                ChannelsCategoryActivity act = self;
                String message = e.getMessage();
                String title = self.self.getResources().getString(R.string.act_warning);
                AppHelper.showAccessDeniedDialog(message, title, act.self);
            }
        }

        DialogHelper.dismiss();
    }
}
