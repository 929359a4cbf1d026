/*
 * Worker task started by BaseTelPay.startRequest. It sleeps 1 ms and then posts its real work to
 * the given Handler, so the UI calls run on that handler's thread rather than the worker's. There
 * it checks the phone number, builds a separator-joined payload, shows progress, sets requestSent
 * and calls queryBalance. If any step before queryBalance throws, it shows the send-failure dialog
 * instead.
 */
package com.solmevik.phone.app.mobile_payment;

import android.os.Handler;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.web.Crypto;

import app.handlers.AppState;
import app.util.AppHelper;

public final class TelPayPhoneCheckTask implements Runnable {
    private final BaseTelPay pay;
    private final Handler handler;

    public TelPayPhoneCheckTask(BaseTelPay pay, Handler handler) {
        this.pay=pay;
        this.handler = handler;
    }
    @Override
    public final void run() {
        try {
            // An interrupt is only logged; the task still posts the validation afterwards.
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Validation and the balance query run back on the handler's thread
        handler.post(new Runnable() {
            public final void run() {
                BaseTelPay payvar = pay;
                BaseTelPay target = pay;
                final String transId = BaseTelPay.transId;
                // On an invalid number isValidPhone has already shown its warning, and requestSent
                // stays false.
                if (payvar.isValidPhone()) {
                    try {
                        final String separator = target.context.getResources().getString(R.string.smstext_parser);
                        // Payload fields: userPhone, current millis, phone number, provider code,
                        // "0" and device info.
                        final String payload = AppHelper.userPhone + separator + (System.currentTimeMillis()) + separator + target.phoneNumber + separator + target.providerCode + separator + "0" + separator + Crypto.getDeviceInfo(target.context);
                        AppState.showProgress(target.context);
                        // Set just before queryBalance, which clears it again if the request cannot
                        // be started, so startRequest stays free to retry.
                        target.requestSent = true;
                        target.queryBalance(payload);
                    } catch (Exception e) {
                        // queryBalance catches its own exceptions, so only failures before
                        // requestSent is set reach this point, leaving the guard clear.
                        AppHelper.showAccessDeniedDialog(target.context.getResources().getString(R.string.act_sendsmsfail), target.context.getResources().getString(R.string.act_fail), target.context);
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
