/*
 * Validates the phone number of a BaseOfferSBA screen and reloads the screen's offers when the
 * number passes. The work runs in a Runnable posted to the given Handler, so it executes on that
 * handler's thread. A failed check shows a wrong-phone warning, and an exception during reloading
 * shows a send-failure dialog.
 */
package app.payment.listeners;

import android.content.Context;
import android.os.Handler;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mobile_payment.BaseOfferSBA;
import com.solmevik.phone.app.web.Crypto;

import aavax.xml.stream.ScreenText;
import app.handlers.AppState;
import app.util.AppHelper;

public final class PhoneValidateRunnable implements Runnable {

    public final  Handler handler;
    public final  BaseOfferSBA sba;


    public PhoneValidateRunnable(BaseOfferSBA baseOfferSBA, Handler handler) {
        this.sba = baseOfferSBA;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // The sleep lasts zero milliseconds, so it adds no delay before posting.
            Thread.sleep(0L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                boolean valid;
                BaseOfferSBA baseOfferSBA1 = sba;
                BaseOfferSBA baseOfferSBA2 = sba;
                String phone = baseOfferSBA1.phone;

                // The rules apply in order: not blank, at least the configured length, starting
                // with "71" or "91", exactly the configured length, and not "711111111". With a
                // length of 9, "712345678" passes and "81234567" fails on length.
                if (phone.isEmpty() || phone.trim().equals("")) {
                    valid=false;
                }else if (phone.length() < AppState.getMobileNumberLength()) {
                    valid=false;
                }else if (!phone.substring(0, 2).equals("71") && !  phone.startsWith("91")) {
                    valid=false;
                } else valid = (phone.length() == AppState.getMobileNumberLength()) && (!phone.equals("711111111"));

                 if (!valid) {

                                Context context = sba.context;
                                 String message = context.getResources().getString(R.string.act_wrong_phone);
                                 ScreenText.showMessage(sba.context, R.string.act_warning, message, context);
                            }


                if (valid) {
                    try {
                        String number = baseOfferSBA2.phone ;
                        String key = baseOfferSBA2.context.getResources().getString(R.string.smstext_parser);
                        String imei = Crypto.getDeviceInfo(baseOfferSBA2.context);
                        // An exception here, or while reading the device info just above, leads to
                        // the send-failure dialog.
                        baseOfferSBA2.reloadOffers();
                    } catch (Exception e) {
                        Context context = sba.context;
                        String message = context.getResources().getString(R.string.act_sendsmsfail);
                        String title = context.getResources().getString(R.string.act_fail);
                        AppHelper.showAccessDeniedDialog(message, title, context);
                        e.printStackTrace();
                     }
                    return;
                 }

            }
        });
    }
}
