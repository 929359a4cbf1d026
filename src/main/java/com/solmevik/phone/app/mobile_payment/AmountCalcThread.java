/*
 * Recomputes the recharge result for the cost field, off the UI thread, a fixed delay after each
 * edit. An AmountTextWatcher starts one of these threads per text change. The thread waits two
 * seconds, reads the live Editable, asks RechargePricing.calculateRecharge for a result array and
 * stores element 1 on the dialog. It then posts an AmountUpdateRunnable so the label is written on
 * the UI thread. Inputs come from the watcher's key listener and from YMDialog's static settings
 * and pricingPlan, so YMDialog.onCreate must have run first.
 */
package com.solmevik.phone.app.mobile_payment;

import android.text.Editable;
import android.util.Log;

import com.solmevik.phone.app.BaseActivity;

import app.payment.listeners.RechargePricing;

public final class AmountCalcThread extends Thread {
    public final AmountTextWatcher watcher;
    public final Editable text;
    public AmountCalcThread(AmountTextWatcher watcher, Editable text){
        super();
        this.watcher = watcher;
        this.text = text;
    }
    @Override
    public void run() {
        // The wait sits in try/finally, so an interrupt cuts the delay short but the calculation
        // still runs. The Editable is read only after the wait, so each thread sees the text as it
        // stands then, not as it was when the edit fired.
        try{
            Thread.sleep(2000L);
        }catch (InterruptedException ex){
            ex.printStackTrace();
        }finally {
            // Text of zero or one character is skipped, and no result is posted for it.
            if(text.toString().length() > 1) {
                String resultText = "";
                try {
                    boolean planOne = YMDialog.pricingPlan.equals("1");
                    // Only pricing plan "1" with transId "81" or "72" takes the unit-conversion
                    // branch. multiplierEnabled is cleared in that case and for every plan other
                    // than "1", and left as it is otherwise.
                    boolean available = planOne && (this.watcher.keyListener.transId.equals("81") || this.watcher.keyListener.transId.equals("72"));
                    if (available || !planOne) {
                        RechargePricing.multiplierEnabled = false;
                    }
                    if (available) {
                        // the entered units are converted with the operator's sell price setting
                        String amount = "";
                        if (this.watcher.keyListener.transId.equals("81"))
                            amount = YMDialog.settings.getServiceMinimumParam("MTNSellPriceOpenUnits", "1.195");
                        else if (this.watcher.keyListener.transId.equals("72")) {
                            amount = YMDialog.settings.getServiceMinimumParam("SabaFoneSellPrice", "12");
                        }

                        // The entered units are multiplied by the setting's value to give the base
                        // price. For example, transId "72" with the setting at its default "12"
                        // and text "5" gives amount "60.0", which is also what calculateRecharge
                        // receives.
                        amount = String.valueOf(Double.parseDouble(this.text.toString()) * Double.parseDouble(amount));
                        RechargePricing.basePrice = Double.parseDouble(amount);
                        this.watcher.keyListener.dialog.lastResult = RechargePricing.calculateRecharge(BaseActivity.currentActivity, this.watcher.keyListener.transId, String.valueOf(this.watcher.keyListener.isDefault), amount, this.watcher.keyListener.userToken, this.watcher.keyListener.operToken, this.watcher.keyListener.categoryId);
                        resultText = this.watcher.keyListener.dialog.lastResult[1];
                    } else {
                        this.watcher.keyListener.dialog.lastResult = RechargePricing.calculateRecharge(BaseActivity.currentActivity, this.watcher.keyListener.transId, String.valueOf(this.watcher.keyListener.isDefault), this.watcher.keyListener.dialog.costEdit.getText().toString(), this.watcher.keyListener.userToken, this.watcher.keyListener.operToken, this.watcher.keyListener.categoryId);


                        String[] arrayOfString = this.watcher.keyListener.dialog.lastResult;
                        String errorCode = arrayOfString[0];
                        resultText = arrayOfString[1];

                    }
                    this.watcher.keyListener.dialog.resultText = resultText;
                    // Views may only be changed on the UI thread, so the label write is posted
                    // instead of done here.
                    this.watcher.keyListener.dialog.amountText.post(new AmountUpdateRunnable(this));
                } catch (Exception e) {
                    // Any failure, such as parseDouble throwing on a non-numeric entry, is logged,
                    // and no label update is posted.
                    Log.v("EXX", e.getMessage());
                }

            }
        }

    }
}
