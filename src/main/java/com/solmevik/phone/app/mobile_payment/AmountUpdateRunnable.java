/*
 * Runs on the UI thread after an AmountCalcThread posts it, copying the dialog's resultText into
 * amountText. Any exception while doing so is ignored.
 */
package com.solmevik.phone.app.mobile_payment;

public final class AmountUpdateRunnable  implements Runnable {
    public final AmountCalcThread calcThread;
    public AmountUpdateRunnable(AmountCalcThread calcThread){
        this.calcThread = calcThread;
    }
    @Override
    public void run() {
        try {
            this.calcThread.watcher.keyListener.dialog.amountText.setText(this.calcThread.watcher.keyListener.dialog.resultText);
        }
        catch (Exception ex)
        {

        }
    }
}
