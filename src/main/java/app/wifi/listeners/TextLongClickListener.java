package app.wifi.listeners;

import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.wifi_service.Add_NetWork_Activity;

/**
 * Receives the reply to the add-network request; the reply is handled as AddNetWorkResultListener
 * handles it (error dialog, or the request-sent notice).
 */
public final class TextLongClickListener implements getReqResult {
    public final Add_NetWork_Activity activity;

    public TextLongClickListener(Add_NetWork_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void getValue(String responseBody) {
        new AddNetWorkResultListener(activity).getValue(responseBody);
    }

    @Override
    public void getErrorValue(String responseBody) {
    }
}
