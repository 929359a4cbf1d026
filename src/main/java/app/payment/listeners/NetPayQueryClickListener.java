/*
 * Handles a click on the payment screen. With a network connection it shows the offers area and
 * starts balance validation. Otherwise it passes a failure message to ScreenText.showMessage.
 */
package app.payment.listeners;

import android.view.View;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mobile_payment.BaseNetPay;

import app.handlers.AppState;

public final class NetPayQueryClickListener implements View.OnClickListener {
    public final BaseNetPay payment;

    public NetPayQueryClickListener(BaseNetPay payment) {
        this.payment = payment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (AppState.isNetworkAvailable(this.payment.context)) {
            // This is reset to false before validateBalance runs, so that call starts with no
            // earlier request recorded.
            this.payment.requestSent = false;
            this.payment.offersLayout.setVisibility(View.VISIBLE);
            this.payment.validateBalance();
            return;
        }
        aavax.xml.stream.ScreenText.showMessage(this.payment.context, R.string.act_fail, this.payment.context.getResources().getString(R.string.act_network_disconn_alert), this.payment.context);
    }
}
