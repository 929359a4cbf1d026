/*
 * Handles a balance-query click. When the network is available, it clears the request-sent flag,
 * shows the content layout and calls checkBalance. Otherwise it shows a failure message with the
 * disconnection text.
 */
package app.payment.listeners;

import android.view.View;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mobile_payment.BaseTelPay;

import aavax.xml.stream.ScreenText;
import app.handlers.AppState;

public final class TelPayQueryClickListener implements View.OnClickListener {
    public final BaseTelPay pay;

    public TelPayQueryClickListener(BaseTelPay pay) {
        this.pay = pay;
    }

    @Override
    public void onClick(View v) {
        BaseTelPay telPay = pay;

        if (AppState.isNetworkAvailable(telPay.context)) {
            // The flag is cleared before checkBalance runs, so it reads false when that call
            // begins.
            telPay.requestSent = false;

            telPay.contentLayout.setVisibility(View.VISIBLE);
            telPay.checkBalance();
        } else {
            ScreenText.showMessage(
                    telPay.context,
                    R.string.act_fail,
                    telPay.context.getResources().getString(R.string.act_network_disconn_alert),
                    telPay.context
            );
        }
    }
}
