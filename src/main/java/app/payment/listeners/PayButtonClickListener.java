/*
 * Checks and submits a network payment when the pay button is pressed. The entered amount must be
 * non-empty, no larger than the parsed userToken and at least the collect minimum, and each failed
 * check shows a message and re-enables the buttons. A passing amount yields two "#"-joined strings
 * that go straight to startConfirmation, or, when getDailyAmount returns a non-empty code for the
 * number, wait behind a yes/no warning dialog.
 */
package app.payment.listeners;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mobile_payment.BaseNetPay;
import com.solmevik.phone.app.web.Crypto;

import aavax.xml.stream.ScreenText;
import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.util.AppHelper;

public final class PayButtonClickListener implements View.OnClickListener {
    public final BaseNetPay pay;

    public PayButtonClickListener(BaseNetPay pay) {
        this.pay = pay;
    }

    @Override
    public void onClick(View view) {
        BaseNetPay localPay = pay;
        // Disabled at once to block repeated taps. The empty-amount, over-balance, below-minimum
        // and failure paths re-enable it here.
        localPay.payButton.setEnabled(false);

        if (!localPay.validatePhone()) {
            return;
        }

        // Kept on the BaseNetPay so the later steps all read the same amount.
        localPay.selectedOffer = localPay.amountInput.getText().toString();

        // A lone "." counts as empty, since Double.parseDouble below would reject it.
        boolean amountEmpty = localPay.selectedOffer.isEmpty() || localPay.selectedOffer.trim().equals("") || localPay.selectedOffer.equals(".");

        if (amountEmpty) {
            AppHelper.showAccessDeniedDialog(localPay.context.getResources().getString(R.string.act_wrong_amount), localPay.context.getResources().getString(R.string.act_warning), localPay.context);
            localPay.setButtonsEnabled(true);
            return;
        }

        // The balance serves as the minimum amount; only a zero balance switches to a configured
        // minimum, e.g. balance 0 with customerId "025" reads MinmumADSLCollectAmount, default
        // "10".
        String txtMsg = String.valueOf(localPay.balance);

        if (localPay.balance == 0.0) {
            if (localPay.customerId.equals("025")) {
                txtMsg = AppState.prefs.getServiceMinimumParam("MinmumADSLCollectAmount", "10");
            } else {
                txtMsg = AppState.prefs.getServiceMinimumParam("MinmumLLCollectAmount", "10");
            }
        }

        // Commas are stripped before parsing, so "1,250" becomes 1250.0, and an amount of 1300
        // then fails the check.
        double currentBalance = Double.parseDouble(AppHelper.userToken.replace(",", ""));
        boolean isTokenExceed = currentBalance - Double.parseDouble(localPay.selectedOffer) < 0;

        if (isTokenExceed) {
            String txtWr = localPay.context.getResources().getString(R.string.act_wrong_balance);
            ScreenText.showMessage(localPay.context, R.string.act_fail, txtWr, localPay.context);
            localPay.setButtonsEnabled(true);
            return;
        }

        // Compared as doubles: an amount of 5 against minimum "10" fails, and 10 replaces the XXXX
        // placeholder in the alert.
        boolean balanceAleart = Double.parseDouble(localPay.selectedOffer) < Double.parseDouble(txtMsg);

        if (balanceAleart) {
            txtMsg = localPay.context.getResources().getString(R.string.act_collect_alert).replace("XXXX", txtMsg);
            AppHelper.showAccessDeniedDialog(txtMsg, localPay.context.getResources().getString(R.string.act_warning), localPay.context);
            localPay.setButtonsEnabled(true);
            return;
        }

        try {
            // phoneBody joins the user's phone, the current epoch milliseconds, a fixed
            // CheckPaymentPrice tag and device info; smsText joins the transaction id, msisdn,
            // amount and default flag, ending with "# ".
            String phoneBody = AppHelper.userPhone + "#" + System.currentTimeMillis() + "#CheckPaymentPrice#" + Crypto.getDeviceInfo(localPay.context);
            String smsText = BaseNetPay.transId + "#" + localPay.msisdn + "#" + localPay.selectedOffer
                + "#" + (localPay.defaultCheck.isChecked() ? "1" : "0") + "# ";

            String paymentCode = "1";
            String phoneNumber;
            NcDatabaseHelper sessionVar = AppState.prefs;
            
            // Both branches use msisdn; customerId "025" only changes the code passed to
            // getDailyAmount from "1" to "11".
            if (localPay.customerId.equals("025")) {
                phoneNumber = localPay.msisdn;
                paymentCode = "11";
            } else {
                phoneNumber = localPay.msisdn;
            }
            
            String errorCode = sessionVar.getDailyAmount(phoneNumber, paymentCode);
            // Any non-empty result needs the user's confirmation before the payment goes on; an
            // empty one confirms directly.
            boolean isLimitExceeded = !errorCode.equals("");

            if (isLimitExceeded) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(localPay.context, R.style.AlertDialogPrivate), 0);

                String alartMessage = localPay.context.getResources().getString(R.string.lyt_doublcate_alert) + localPay.context.getResources().getString(R.string.act_qMark);
                alertDialogBuilder.setTitle(localPay.context.getResources().getString(R.string.act_important_warning));
                alertDialogBuilder.setMessage(alartMessage);
                // Yes passes the same phoneBody and smsText on through DialogConfirmListener; No
                // is handled by NetPayDialogClick.
                alertDialogBuilder.setPositiveButton(localPay.context.getResources().getString(R.string.act_yes), new DialogConfirmListener(localPay, phoneBody, smsText));
                alertDialogBuilder.setNegativeButton(localPay.context.getResources().getString(R.string.act_no), new NetPayDialogClick(localPay));
                alertDialogBuilder.create();
                // Not cancelable, so back or an outside tap cannot dismiss it without a choice.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            } else {
                localPay.startConfirmation(1, phoneBody, smsText);
            }
        } catch (Exception ex) {
            // Any exception while building the strings or checking the daily amount shows the
            // send-failure message and restores the buttons.
            AppHelper.showAccessDeniedDialog(localPay.context.getResources().getString(R.string.act_sendsmsfail), localPay.context.getResources().getString(R.string.act_fail), localPay.context);
            localPay.setButtonsEnabled(true);
            ex.printStackTrace();
        }
    }
}
