/*
 * Checks a payment amount against the user's balance and a minimum when a button is clicked, then
 * either starts the payment or shows why not. The service code comes from the shared
 * BasePayment.cachedText, and together with subType it decides which input holds the amount and
 * whether a sell price multiplies it. A passing check disables confirmButton and calls
 * startPayment with mode 2; each failing check re-enables a button and shows a message.
 */
package app.payment.listeners;

import android.content.Context;
import android.view.View;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mobile_payment.BasePayment;

import aavax.xml.stream.ScreenText;
import app.util.AppHelper;

public final class AmountCheckListener implements View.OnClickListener {
    public final BasePayment payment;
    public final String minimum;
    public final  String subType;

    public AmountCheckListener(BasePayment payment, String minimum, String subType) {
        this.payment = payment;
        this.minimum = minimum;
        this.subType = subType;
    }


    @Override
    public void onClick(View view) {
        String serviceCode = BasePayment.cachedText;

        // Keeps the amount the payment already holds unless a branch below replaces it, as code 5
        // does only when subType is "1".
        String amount=payment.amount;
        if ( serviceCode.equals("5") && subType.equals("1")) {
            amount = payment.valueInput.getText().toString();
        } else if (serviceCode.equals("72")) {
            amount = payment.priceInput.getText().toString();
            // Codes 72 and 81 read their sell price from stored service parameters, with "12" and
            // "1.195" as defaults, and record the typed price in RechargePricing.basePrice unless
            // it is empty or a lone dot.
            payment.sellPrice = payment.prefs.getServiceMinimumParam("SabaFoneSellPrice", "12");
            if (!amount.isEmpty() && !amount.equals(".")) {
                RechargePricing.basePrice = Double.parseDouble(payment.priceInput.getText().toString());
            }
        } else if (serviceCode.equals("36")) {
            amount = payment.valueInput.getText().toString();
        }else if (serviceCode.equals("81")) {
            amount = payment.priceInput.getText().toString();
            payment.sellPrice = payment.prefs.getServiceMinimumParam("MTNSellPriceOpenUnits", "1.195");
            if (!amount.isEmpty() && !amount.equals(".")) {
                RechargePricing.basePrice = Double.parseDouble(payment.priceInput.getText().toString());
            }
        }

        Context context;
        String error;
        // An empty amount or a lone dot is rejected before parsing; any other text must parse as a
        // double.
        if (!amount.isEmpty() && !amount.equals("") && !amount.equals(".")) {

            // Codes 72 and 81 multiply by the sell price, so 10 units at 12 cost 120.
            double total = !serviceCode.equals("72") && !serviceCode.equals("81") ? 1.0D : Double.parseDouble ( payment.sellPrice);
            total *= Double.parseDouble(amount);
            // The balance is kept as text with comma grouping, so "1,500" becomes 1500, and 1500
            // minus a total of 120 leaves 1380.
            double remaining = Double.parseDouble(AppHelper.userToken.replace(",", "")) - total;
            if (!(remaining < 0)) {
                // A total equal to the minimum passes; only a strictly smaller total is refused.
                if (!(total < Double.parseDouble(minimum))) {
                    payment.confirmButton.setEnabled(false);
                    payment.startPayment(2, "", "", serviceCode, subType);
                } else  {
                    payment. confirmButton.setEnabled(true);
                    // Code 72 gets its own alert text and all other codes share one; both put the
                    // minimum in place of XXXX.
                    if (!serviceCode.equals("72")) {
                        context = payment.context;
                        error = context.getResources().getString(R.string.act_collect_alert).replace("XXXX", minimum);
                        ScreenText.showMessage(payment.context, R.string.act_warning, error, context);
                    } else {
                        context = payment.context;
                        error = context.getResources().getString(R.string.act_transfer_unit_alert).replace("XXXX", minimum);
                        ScreenText.showMessage(payment.context, R.string.act_warning, error, context);
                    }
                    payment.payButton.setEnabled(true);
                }
                return;
            }

            // Reached only when the total would take the balance below zero.
            payment.confirmButton.setEnabled(true);
            Context context2 = payment.context;
            String error2 = context2.getResources().getString(R.string.act_wrong_balance);
            ScreenText.showMessage(payment.context, R.string.act_fail, error2, context2);
            payment.confirmButton.setEnabled(true);
        } else {
            Context context2= payment.context;
            String error2 = context2.getResources().getString(R.string.act_wrong_amount);
            ScreenText.showMessage(payment.context, R.string.act_warning, error2, context2);
            payment.payButton.setEnabled(true);
        }


    }
}
