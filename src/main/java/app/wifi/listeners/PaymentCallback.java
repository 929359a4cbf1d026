/*
 * Completes a Wi-Fi card purchase once the payment dialog reports its result, reading the choices
 * YMDialog left in its static fields. For the online option, onResult sends a DoAnyPayment request
 * whose reply goes to CardPurchaseResponseHandler. For the SMS option, it composes a '#'-separated
 * receipt and passes it to RechargePricing.sendSmsReceipt. getValue handles a reply string
 * separately: on OK or HOLD with a token, it starts a DelayedMessageThread that delivers the token
 * to a WiFiMessageHandler.
 */
package app.wifi.listeners;

import android.content.Context;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mobile_payment.YMDialog;
import com.solmevik.phone.app.web.Crypto;
import com.solmevik.phone.app.wifi_service.WifiCardView;

import app.handlers.AppState;
import app.handlers.ReqUtils;
import app.payment.listeners.RechargePricing;
import app.payment.listeners.StringResUtils;
import app.util.AppHelper;
import app.callbacks.ResultCallback;

public final class PaymentCallback implements ResultCallback, getReqResult {
    public final WifiCardView activity;

    @Override
    public void onResult(boolean value) {
        // A false result does nothing.
        if (value) {
            String realAmount = YMDialog.realAmount;
            WifiCardView wifiCardView = this.activity;
            // The amount is stored on the activity because both paths send it; it defaults to
            // "0.0" when YMDialog left it null or empty.
            wifiCardView.flag = realAmount;
            if (realAmount == null || realAmount.isEmpty()) {
                wifiCardView.flag = "0.0";
            }
            // smsOption "2" selects the online request and "1" the SMS path; any other value sends
            // nothing.
            boolean online = YMDialog.smsOption.equals("2");
            String transId = wifiCardView.transId;
            Context context = wifiCardView.context;
            String identifier = "1";
            if (online) {
                try {
                    // The separator is the same smstext_parser resource that the reply handlers
                    // split on, so field positions agree on both sides.
                    String resString = context.getResources().getString(R.string.smstext_parser);
                    AppState.showProgress(context);
                    String operation = "DoAnyPayment";
                    // The default-payment checkbox chooses which operation name goes into the user
                    // token.
                    if (wifiCardView.defaultPayCheck.isChecked()) {
                        operation = "DoAnyPaymentDefault";
                    }
                    String phone;
                    // A phone number is only sent for serviceType "1"; for any other value it is
                    // an empty string.
                    if (YMDialog.serviceType.equals("1")) {
                        phone = wifiCardView.phoneInput.getText().toString();
                    } else {
                        YMDialog.serviceType
                                .equals("2");
                        phone = "";
                    }
                    String cardNumber = YMDialog.cardNumber;
                    // User token fields in order: user phone, current time in milliseconds,
                    // operation name, device info, each separated by the parser string.
                    String userToken = AppHelper.userPhone + resString + System.currentTimeMillis() + resString + operation + resString + Crypto.getDeviceInfo(context);
                    // Payload order: transaction id, phone, selected code, price, amount, card
                    // number. An empty phone leaves two separators side by side, so later fields
                    // keep their positions.
                    String payload = transId + resString + phone + resString + WifiCardView.selectedCode + resString + WifiCardView.price + resString + wifiCardView.flag + resString + cardNumber;
                    new DoOperation(userToken, payload, context).DoOper(new CardPurchaseResponseHandler(wifiCardView));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while building or sending shows the exception message as a
                    // warning dialog.
                    aavax.xml.stream.ScreenText.showMessage(context, R.string.act_warning, e.getMessage(), context);
                }
            } else if (YMDialog.smsOption.equals("1")) {
                String cardNumber = YMDialog.cardNumber;
                StringBuilder stringBuilder = new StringBuilder();
                aavax.xml.stream.ScreenText.appendAll(stringBuilder, AppHelper.userPhone, "#", "#");
                // The default flag is "1" when the checkbox is checked and "0" otherwise. Unlike
                // the online path, the phone input is always included here, whatever the service
                // type.
                androidx.fragment.app.FieldText.appendAll(stringBuilder, !wifiCardView.defaultPayCheck.isChecked() ? "0" : identifier, "#", transId, "#");
                RechargePricing.sendSmsReceipt(context,
                        stringBuilder.append(wifiCardView.phoneInput.getText().toString()).append("#")
                                .append(WifiCardView.selectedCode).append("#")
                                .append(WifiCardView.price).append("#").append(wifiCardView.flag).append("#")
                                .append(cardNumber).append("#").append(ReqUtils.buildTimestamp()).toString());
            }
        }
    }

    @Override
    public void getValue(String rec) {
        AppState.dismissProgress();
        WifiCardView wifiCardView = this.activity;
        String[] segments = StringResUtils.splitByResource(wifiCardView.context, R.string.smstext_parser, rec);
        // Case-insensitive status: OK or HOLD go on, ERROR shows field 2 as an error, and any
        // other status is ignored.
        boolean ok = segments[0].toUpperCase().equals("OK");
        Context context = wifiCardView.context;
        if (!ok && !segments[0].toUpperCase().equals("HOLD")) {
            if (segments[0].toUpperCase().equals("ERROR")) {
                aavax.xml.stream.ScreenText.showMessage(context, R.string.act_error, segments[2], context);
            }
        } else if (!segments[1].equals("")) {
            String token = segments[1];
            // The token reaches the handler through a short-lived thread that messages it after
            // about one millisecond.
            new DelayedMessageThread(new WiFiMessageHandler(wifiCardView, token)).start();
        } else {
            // OK or HOLD with an empty token shows field 2 as a warning instead.
            aavax.xml.stream.ScreenText.showMessage(context, R.string.act_warning, "خطاء   :" + segments[2], context);
        }
    }

    public PaymentCallback(WifiCardView wifiCardView) {
        this.activity = wifiCardView;
    }

    @Override
    public void getErrorValue(String errorObj) {
    }
}
