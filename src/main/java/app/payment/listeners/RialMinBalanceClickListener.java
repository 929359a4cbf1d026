/*
 * On click, sets the transfer's selectedOption to "13" and shows the MinmumRialMobBalTranAmount
 * minimum as the amount hint, with "100" passed as the default.
 */
package app.payment.listeners;

import android.view.View;

import com.solmevik.phone.app.mobile_payment.BaseRialTransfer;

public final class RialMinBalanceClickListener implements View.OnClickListener {
    public final BaseRialTransfer transfer;

    public RialMinBalanceClickListener(BaseRialTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onClick(View view) {
        transfer.selectedOption = "13";
        transfer.amountInput.setHint(transfer.settings.getServiceMinimumParam("MinmumRialMobBalTranAmount", "100"));
    }
}
