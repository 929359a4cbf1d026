/*
 * Acts on the user's answer to the payment confirmation; a false answer does nothing. On
 * acceptance, it stores YMDialog.realAmount in the activity's defaultFlag. If YMDialog.smsOption
 * is "1", it builds a "#"-joined message and passes it to RechargePricing.sendSmsReceipt. If
 * smsOption is "2", it sends a DoAnyPayment network request whose reply goes to
 * PaymentResultListener. Any other smsOption value sends nothing.
 */
package app.payment;

import androidx.fragment.app.FieldText;

import com.solmevik.phone.app.ChannelSer.ChannelsCategoryActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.mobile_payment.YMDialog;
import com.solmevik.phone.app.web.Crypto;

import aavax.xml.stream.ScreenText;
import app.callbacks.ResultCallback;
import app.handlers.AppState;
import app.handlers.ReqUtils;
import app.payment.listeners.RechargePricing;
import app.util.AppHelper;

public final class PaymentConfirmListener implements ResultCallback {

    public final ChannelsCategoryActivity activity;

    @Override
    public final void onResult(boolean accepted) {
        if (accepted) {
            ChannelsCategoryActivity act = this.activity;

            String realAmount = YMDialog.realAmount;
            act.defaultFlag = realAmount;
            // A null or empty amount is replaced, so for example "" is stored as "0.0", and the
            // defaultFlag assignment after this check overwrites the earlier one.
            if (realAmount == null || realAmount.isEmpty()) {
                realAmount = "0.0";
            }
            act.defaultFlag = realAmount;

            // Only "2" takes the network path below; here "1" produces the message and any other
            // value returns with nothing sent.
            if (!YMDialog.smsOption.equals("2")) {
                String smsOption = YMDialog.smsOption;

                if (smsOption.equals("1")) {
                    // The message is built in this order: user phone, default checkbox as "1" or
                    // "0", transId, phone input, name input, subscriber input, channelCode,
                    // channelAmount, defaultFlag and a timestamp.
                    StringBuilder message = new StringBuilder();

                    ScreenText.appendAll(message, AppHelper.userPhone, "#", "#");
                    String flag = (act.chk_default.isChecked()) ? "1" : "0";
                    FieldText.appendAll(message, flag, "#", act.transId, "#");

                    ScreenText.appendFieldText(act.phoneInput, message, "#");
                    ScreenText.appendFieldText(act.nameInput, message, "#");
                    ScreenText.appendFieldText(act.subNumInput, message, "#");
                    message.append(ChannelsCategoryActivity.channelCode).append("#");
                    message.append(ChannelsCategoryActivity.channelAmount).append("#");
                    message.append(act.defaultFlag).append("#");
                    message.append(ReqUtils.buildTimestamp());

                    RechargePricing.sendSmsReceipt(act.self, message.toString());
                    return;
                }

                return;
            }

            try {
                ChannelsCategoryActivity act2 = this.activity;

                String separator = act2.self.getResources().getString(R.string.smstext_parser);
                // Progress is shown before the request is sent; PaymentResultListener dismisses it
                // when the reply arrives.
                AppState.showProgress(act2.self);

                // The default checkbox decides the operation name, "DoAnyPaymentDefault" when
                // checked and "DoAnyPayment" otherwise.
                String flag = (act2.chk_default.isChecked()) ? "DoAnyPaymentDefault" : "DoAnyPayment";
                StringBuilder header = new StringBuilder();
                header.append(AppHelper.userPhone).append(separator);
                header.append(System.currentTimeMillis()).append(separator);
                header.append(flag).append(separator);
                header.append(Crypto.getDeviceInfo(act2.self));

                // The body joins transId, phone, name and subscriber number, then channelCode,
                // channelAmount and defaultFlag, in that order.
                StringBuilder body = new StringBuilder();
                body.append(act2.transId).append(separator);
                body.append(act2.phoneInput.getText().toString()).append(separator);
                body.append(act2.nameInput.getText().toString()).append(separator);
                body.append(act2.subNumInput.getText().toString()).append(separator);
                body.append(ChannelsCategoryActivity.channelCode).append(separator);
                body.append(ChannelsCategoryActivity.channelAmount).append(separator);
                body.append(act2.defaultFlag);
                DoOperation doOperation = new DoOperation(header.toString(), body.toString(), act2.self);
                doOperation.DoOper(new PaymentResultListener(act2));
            } catch (Exception e) {
                // Any exception while building or sending the request is shown as its message in a
                // warning dialog.
                e.printStackTrace();
                ChannelsCategoryActivity self = this.activity;

                String message = e.getMessage();
                String title = self.self.getResources().getString(R.string.act_warning);
                AppHelper.showAccessDeniedDialog(message, title, self.self);
            }
            return;
        }
    }

    public PaymentConfirmListener(ChannelsCategoryActivity activity) {
        super();
        this.activity = activity;
    }
}
