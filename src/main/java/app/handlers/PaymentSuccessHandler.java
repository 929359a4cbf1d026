package app.handlers;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.SrvPaymentActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.util.AppHelper;

import app.dialogs.DialogHelper;
import app.callbacks.ResultCallback;

/**
 * Handles the payment reply, and also acts as the success dialog's callback.
 */
public final class PaymentSuccessHandler implements getReqResult, ResultCallback {
    public final SrvPaymentActivity activity;

    public PaymentSuccessHandler(SrvPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result) {
        // Both amount fields are cleared only when result is true.
        if (result) {
            activity.amountTextView.setText("");
            activity.amountInput.setText("");
        }
    }

    @Override
    public void getValue(String value) {
        AppState.dismissProgress();
        String smsParserStr = activity.hostActivity.getResources().getString(R.string.smstext_parser);
        String[] parts = value.split(smsParserStr);
        
        if (!parts[0].toUpperCase().equals("OK") && !parts[0].toUpperCase().equals("HOLD")) {
            String message = parts.length >= 3 ? "(" + parts[1] + "): " + parts[2] : value;
            String title = activity.hostActivity.getResources().getString(R.string.act_fail);
            AppHelper.showAccessDeniedDialog(message, title, activity);
            // Failure calls setInputsEnabled(true, false) after showing the dialog.
            activity.setInputsEnabled(true, false);
        } else {
            StringBuilder sb = new StringBuilder();
            String formattedMessage;
            
            // The phone number and amount are saved with "1" before the balance is updated.
            AppState.prefs.insertDailyTransaction(activity.phoneNumberInput.getText().toString(), "1", activity.amountInput.getText().toString());
            
            // parts[1] replaces AppHelper.userToken and is shown in the balance view and in the
            // dialog.
            sb.append(parts[1]);
            AppHelper.userToken = sb.toString();
            
            sb = new StringBuilder();
            sb.append(activity.hostActivity.getResources().getString(R.string.lyt_balance_title)).append(": (").append(AppHelper.userToken).append(")");
            formattedMessage = sb.toString();
            activity.balanceView.setText(formattedMessage);
            
            // Set before showDialog so the dialog's result reaches onResult of a fresh instance.
            DialogHelper.callback = new PaymentSuccessHandler(activity);
            
            sb = new StringBuilder();
            sb.append(activity.hostActivity.getResources().getString(R.string.success_proc)).append("\n");
            sb.append(activity.hostActivity.getResources().getString(R.string.act_balace)).append(" ").append(AppHelper.userToken).append(" ").append(activity.hostActivity.getResources().getString(R.string.act_rial));
            
            DialogHelper.show(activity.hostActivity, sb.toString(),
                    activity.hostActivity.getResources().getString(R.string.act_succes),
                    activity.hostActivity.getResources().getString(R.string.act_ok), "");
        }
    }

    @Override
    public void getErrorValue(String value) {
        AppState.dismissProgress();
        String title = activity.hostActivity.getResources().getString(R.string.act_fail);
        AppHelper.showAccessDeniedDialog(value, title, activity);
        activity.setInputsEnabled(true, false);
    }
}
