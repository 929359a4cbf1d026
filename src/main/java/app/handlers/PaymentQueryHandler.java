package app.handlers;

import app.util.AppHelper;

import aavax.xml.stream.ScreenText;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.SrvPaymentActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

/**
 * Handles the query reply. On success it shows parts[1] as the customer name and a label for the
 * type in parts[2].
 */
public final class PaymentQueryHandler implements getReqResult, ResultListener {
    public final SrvPaymentActivity activity;

    public PaymentQueryHandler(SrvPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object value) {
        // The value must be a StringPair. Its first item becomes the spinner tag.
        StringPair pair = (StringPair) value;
        activity.ariaSpinner.setTag(pair.first);
    }

    @Override
    public void getValue(String value) {
        AppState.dismissProgress();
        String smsParserStr = activity.hostActivity.getResources().getString(R.string.smstext_parser);
        String postpaidStr = activity.hostActivity.getResources().getString(R.string.act_serv_pstpid);
        String prepaidStr = activity.hostActivity.getResources().getString(R.string.act_serv_prepid);
        
        String[] parts = value.split(smsParserStr);
        
        if (!parts[0].toUpperCase().equals("OK") && !parts[0].toUpperCase().equals("HOLD")) {
            // On failure the text is "(parts[1]): parts[2]" when three parts exist, otherwise the
            // raw reply. Inputs are then reset with setInputsEnabled(true, false).
            String displayMessage = parts.length >= 3 ? "(" + parts[1] + "): " + parts[2] : value;
            String displayTitle = activity.hostActivity.getResources().getString(R.string.act_fail);
            AppHelper.showAccessDeniedDialog(displayMessage, displayTitle, activity);
            activity.setInputsEnabled(true, false);
        } else {
            activity.customerNameText.setText(parts[1]);
            
            // "1" shows the postpaid label and "2" the prepaid one. Any other type uses value1 for
            // service code "004" and value2 otherwise.
            if (parts[2].equals("1")) {
                activity.data3Label.setText(postpaidStr);
                activity.title2Label.setText(activity.hostActivity.getResources().getString(R.string.lyt_query_title2));
            } else if (parts[2].equals("2")) {
                activity.data3Label.setText(prepaidStr);
                activity.title2Label.setText(activity.hostActivity.getResources().getString(R.string.lyt_query_title2));
            } else {
                activity.title2Label.setText(activity.hostActivity.getResources().getString(R.string.lyt_query_title2));
                String serviceCode = activity.serviceCode;
                String label = serviceCode.equals("004") ? activity.hostActivity.getResources().getString(R.string.lyt_serv_value1) :
                        activity.hostActivity.getResources().getString(R.string.lyt_serv_value2);
                activity.data3Label.setText(label);
            }

            // On success the amount input becomes focusable for entry.
            activity.setInputsEnabled(false, true);
            activity.amountInput.setFocusable(true);
            
            StringBuilder sb = new StringBuilder();
            sb.append(activity.hostActivity.getResources().getString(R.string.lyt_balance_title)).append(": (");
            // ScreenText.appendAndShow completes the balance text with the user token and ")" and writes it into
            // balanceView.
            ScreenText.appendAndShow(sb, AppHelper.userToken, ")", activity.balanceView);
        }
    }

    @Override
    public void getErrorValue(String value) {
    }
}
