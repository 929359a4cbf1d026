/*
 * Runnable that sleeps 1 ms on whatever thread runs it, then posts work to the given Handler. That
 * work validates the SrvPaymentActivity form and, if the form is valid, builds a separator-joined
 * request text, shows a progress indicator and passes the text to queryBalance. Any exception
 * while building or sending shows a failure dialog instead.
 */
package app.handlers;

import android.os.Handler;

import app.util.AppHelper;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.SrvPaymentActivity;
import com.solmevik.phone.app.web.Crypto;

public final class DelayedSmsSender implements Runnable {
    public final SrvPaymentActivity activity;
    public final Handler handler;

    public DelayedSmsSender(SrvPaymentActivity srvPaymentActivity, Handler handler) {
        this.activity = srvPaymentActivity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Posting means the form fields are read, and any dialog is shown, on the handler's thread
        // rather than on the thread that ran this runnable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SrvPaymentActivity activity = DelayedSmsSender.this.activity;
                if(activity.validateInputs()) {
                    try {
                        String selectedAria = activity.ariaSpinner.getTag().toString();
                        String separator = activity.hostActivity.getResources().getString(R.string.smstext_parser);
                        // Field order is user phone, current time in ms, entered phone number,
                        // service code, selected area tag and device info, each joined by the
                        // smstext_parser string resource.
                        String smsMessage = AppHelper.userPhone + separator + System.currentTimeMillis() +
                                separator + activity.phoneNumberInput.getText().toString() +
                                separator + activity.serviceCode +
                                separator + selectedAria +
                                separator + Crypto.getDeviceInfo(activity.hostActivity);

                        AppState.showProgress(activity.hostActivity);
                        activity.queryBalance(smsMessage);
                    } catch (Exception e) {
                        AppHelper.showAccessDeniedDialog(
                                activity.hostActivity.getResources().getString(R.string.act_sendsmsfail),
                                activity.hostActivity.getResources().getString(R.string.act_fail),
                                activity);
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
