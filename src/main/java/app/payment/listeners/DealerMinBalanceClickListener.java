/*
 * On click, sets the transfer's selectedOption to "12" and shows the
 * MinmumRialMobDealerBalTranAmount minimum as the amount hint, with "1000" passed as the default.
 */
package app.payment.listeners;

import android.view.View;

import com.solmevik.phone.app.mobile_payment.BaseRialTransfer;

public final class DealerMinBalanceClickListener implements View.OnClickListener {
    public final BaseRialTransfer transfer;

    public DealerMinBalanceClickListener(BaseRialTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onClick(View view) {
        transfer.selectedOption = "12";
        transfer.amountInput.setHint(transfer.settings.getServiceMinimumParam("MinmumRialMobDealerBalTranAmount", "1000"));
    }
}
