/*
 * Runs when the user confirms the payment dialog: it shows the progress indicator on the payment
 * activity's host and then hands the stored amount and reference to launchPaymentDialog.
 */
package app.handlers;

import android.content.DialogInterface;

import com.solmevik.phone.app.SrvPaymentActivity;

public final class PaymentConfirmListener implements DialogInterface.OnClickListener {
	public final SrvPaymentActivity activity;
	public final String amount;
	public final String reference;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SrvPaymentActivity host = activity;
		AppState.showProgress(host.hostActivity);
		host.launchPaymentDialog(amount, reference);
	};

	public PaymentConfirmListener(SrvPaymentActivity activity, String amount, String reference, String bills) {
		this.activity = activity;
		this.amount = amount;
		this.reference = reference;
	}

}
