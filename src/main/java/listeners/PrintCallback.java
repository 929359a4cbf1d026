package listeners;

import static com.solmevik.phone.app.BaseActivity.currentActivity;

import com.solmevik.phone.app.MangmentOper.FinancialOper;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

import app.callbacks.ResultCallback;
import app.util.AppHelper;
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
        if (ok) {
            return;
        }
        try {
            String sP = currentActivity.getResources().getString(R.string.smstext_parser);
            String header = AppHelper.userPhone + sP + System.currentTimeMillis() + sP + "GetReciet" + sP + Crypto.getDeviceInfo(currentActivity);
            new DoOperation(header, activity.getOperRef, currentActivity).DoOper(new ReceiptHandler());
        } catch (Exception e) {
            AppHelper.showAccessDeniedDialog(e.getMessage(), currentActivity.getResources().getString(R.string.act_warning), currentActivity);
        }
    }
}
