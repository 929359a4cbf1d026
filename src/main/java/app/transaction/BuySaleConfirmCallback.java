package app.transaction;

import static aavax.xml.stream.ScreenText.showMessage;
import static com.solmevik.phone.app.BaseActivity.currentActivity;
import static app.util.AppHelper.userPhone;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.additional_service.Buy_Sale_CurrencyActivity;
import com.solmevik.phone.app.web.Crypto;

import app.callbacks.ResultCallback;
import receipt.ReceiptHandler;

/**
 * Runs when the buy/sell result dialog closes. Ok clears the amount and note fields; otherwise a
 * receipt is requested.
 */
public final class BuySaleConfirmCallback implements ResultCallback {
    public final Buy_Sale_CurrencyActivity confirmActivity;
    public final boolean clearFields;

    public BuySaleConfirmCallback(Buy_Sale_CurrencyActivity activity) {
        confirmActivity = activity;
        clearFields = true;
    }

    @Override
    public void onResult(boolean ok) {
        Buy_Sale_CurrencyActivity activity = confirmActivity;
        if (ok) {
            if (clearFields) {
                activity.amountEdit.getText().clear();
                activity.noteEdit.getText().clear();
            }
        } else {
            try {
                final String sP = currentActivity.getResources().getString(R.string.smstext_parser);
                final String strFunction = "GetReciet";
                // The receipt request joins phone, current time in ms, "GetReciet" and device info
                // with the smstext_parser separator. It sends operationResult, which
                // BuySaleResultHandler stored.
                String strValue = userPhone + sP + System.currentTimeMillis() + sP + strFunction + sP + Crypto.getDeviceInfo(currentActivity);
                new DoOperation(strValue, activity.operationResult, currentActivity).DoOper(new ReceiptHandler(currentActivity));
            } catch (Exception e) {
                // Any failure while building or sending the request shows the exception message as
                // a warning.
                showMessage(currentActivity, R.string.act_warning, e.getMessage(), currentActivity);
            }
        }
    }
}
