package listeners;

import static com.solmevik.phone.app.BaseActivity.currentActivity;

import com.solmevik.phone.app.MangmentOper.FinancialOper;

import app.callbacks.ResultCallback;
import receipt.ReceiptHandler;

/**
 * Result dialog of a FinancialOper operation: Ok closes it; the print button requests the receipt
 * of the operation reference that the reply stored in getOperRef.
 */
public final class PrintCallback implements ResultCallback {
    public final FinancialOper activity;

    public PrintCallback(FinancialOper activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean ok) {
        if (!ok) {
            ReceiptHandler.request(currentActivity, activity.getOperRef);
        }
    }
}
