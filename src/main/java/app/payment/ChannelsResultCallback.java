package app.payment;

import com.solmevik.phone.app.ChannelSer.GetChannelsActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

import aavax.xml.stream.ScreenText;
import app.handlers.AppState;
import app.util.AppHelper;

/**
 * Reply to GetChannels: OK#<ChID!!name!!address!!prov!!gov::...>. The rows go to rawRows, each
 * with a trailing "0" field, and the activity's handler fills the list from them.
 */
public final class ChannelsResultCallback implements getReqResult {
    public final GetChannelsActivity activity;

    public ChannelsResultCallback(GetChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void getValue(String value) {
        AppState.dismissProgress();
        GetChannelsActivity host = this.activity;
        if (host.swipeRefresh != null) {
            host.swipeRefresh.setRefreshing(false);
        }
        String[] parts = value.split(host.getResources().getString(R.string.smstext_parser));
        String status = parts[0].toUpperCase();
        if (status.equals("OK") || status.equals("HOLD")) {
            if (parts.length < 2 || parts[1].isEmpty()) {
                AppHelper.showAccessDeniedDialog("لا توجد بيانات ", host.getResources().getString(R.string.act_warning), host);
                return;
            }
            String[] rows = parts[1].split("::");
            String[][] table = new String[rows.length][];
            for (int i = 0; i < rows.length; i++) {
                table[i] = ScreenText.splitRow(rows[i], "!!0", "!!");
            }
            host.rawRows = table;
            host.handler.sendEmptyMessage(0);
        } else if (status.equals("ERROR") && parts.length > 2) {
            AppHelper.showAccessDeniedDialog(parts[2], host.getResources().getString(R.string.act_error), host);
        } else {
            AppHelper.showAccessDeniedDialog(value, host.getResources().getString(R.string.act_warning), host);
        }
    }

    @Override
    public final void getErrorValue(String value) {
        GetChannelsActivity host = this.activity;
        if (host.swipeRefresh != null) {
            host.swipeRefresh.setRefreshing(false);
        }
    }
}
