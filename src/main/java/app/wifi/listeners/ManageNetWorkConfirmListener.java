package app.wifi.listeners;

import android.content.Context;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.web.Crypto;
import com.solmevik.phone.app.wifi_service.ManageNetWork_Activity;

import app.callbacks.ResultCallback;
import app.handlers.AppState;
import app.util.AppHelper;

/**
 * Runs when the manage-network confirmation closes; nothing is sent unless the user confirmed.
 */
public final class ManageNetWorkConfirmListener implements ResultCallback {
    public final ManageNetWork_Activity activity;

    public ManageNetWorkConfirmListener(ManageNetWork_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean confirmed) {
        if (confirmed) {
            ManageNetWork_Activity current = this.activity;
            String slotId = current.slotId;
            Context context = current.context;
            AppState.showProgress(context);
            String separator = context.getResources().getString(R.string.smstext_parser);
            StringBuilder payload = new StringBuilder();
            androidx.fragment.app.FieldText.appendAll(payload, AppHelper.userPhone, separator, separator, "MANAGEWIFINET");
            // Device info is appended as the last separator-delimited field of the payload, after
            // the fields written just above.
            current.sendRequest("3", payload.append(separator).append(Crypto.getDeviceInfo(context)).toString(),
                    androidx.fragment.app.FieldText.concat("3", separator, slotId));
        }
    }
}
