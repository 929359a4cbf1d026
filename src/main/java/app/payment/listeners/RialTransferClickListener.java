/*
 * Checks a rial transfer form on click and, if every check passes, sends the transfer. The chosen
 * option must not be "0" and the phone must pass the transfer's own check. The amount must be
 * non-empty, numeric and at least the service minimum for the option. Each failed check shows a
 * warning dialog. The cancel button is disabled while checking and re-enabled after the amount
 * checks or on an error.
 */
package app.payment.listeners;

import android.view.View;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mobile_payment.BaseRialTransfer;

import app.util.AppHelper;

public final class RialTransferClickListener implements View.OnClickListener {
    public final BaseRialTransfer transfer;

    public RialTransferClickListener(BaseRialTransfer transfer) {
        this.transfer = transfer;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Disabled first so the button cannot be used while this click is being checked.
        this.transfer.cancelButton.setEnabled(false);
        try {
            if (this.transfer.selectedOption.equals("0")) {
                AppHelper.showAccessDeniedDialog(this.transfer.context.getResources().getString(R.string.act_num_type_incorrect), this.transfer.context.getResources().getString(R.string.act_warning), this.transfer.context);
                this.transfer.setButtonsEnabled(true);
            } else if (!this.transfer.validatePhone()) {
            } else {
                String amountText = this.transfer.amountInput.getText().toString();
                if (amountText.isEmpty() || amountText.trim().equals("")) {
                    AppHelper.showAccessDeniedDialog(this.transfer.context.getResources().getString(R.string.act_wrong_amount), this.transfer.context.getResources().getString(R.string.act_warning), this.transfer.context);
                } else {
                    // Minimums come from service settings, with defaults of 100 for option "13"
                    // and 1000 for option "12". Any other option leaves min empty, so
                    // Double.parseDouble throws and the outer catch shows the wrong-amount dialog.
                    String min = "";
                    if (this.transfer.selectedOption.equals("13")) {
                        min = this.transfer.settings.getServiceMinimumParam("MinmumRialMobBalTranAmount", "100");
                    } else if (this.transfer.selectedOption.equals("12")) {
                        min = this.transfer.settings.getServiceMinimumParam("MinmumRialMobDealerBalTranAmount", "1000");
                    }
                    // A non-numeric amount throws here and ends in the same wrong-amount dialog.
                    double amount = Double.parseDouble(amountText);
                    // Result unused; a malformed stored balance does not abort the click
                    try {
                        Double.parseDouble(AppHelper.userToken.replace(",", ""));
                    } catch (NumberFormatException ignored) {
                    }
                    // For example, option "12" with the default minimum and an amount of 500 shows
                    // the alert with 1000 in place of XXXX and stops before sending.
                    if (amount < Double.parseDouble(min)) {
                        AppHelper.showAccessDeniedDialog(this.transfer.context.getResources().getString(R.string.act_transfer_alert).replace("XXXX", min), this.transfer.context.getResources().getString(R.string.act_warning), this.transfer.context);
                        this.transfer.cancelButton.setEnabled(true);
                        return;
                    }
                    this.transfer.sendTransfer(2, "", "");
                }
                this.transfer.cancelButton.setEnabled(true);
            }
        } catch (Exception ex) {
            AppHelper.showAccessDeniedDialog(this.transfer.context.getResources().getString(R.string.act_wrong_amount), this.transfer.context.getResources().getString(R.string.act_warning), this.transfer.context);
            this.transfer.cancelButton.setEnabled(true);
        }
    }
}
