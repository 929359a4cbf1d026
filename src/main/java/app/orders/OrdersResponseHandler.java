package app.orders;

import android.widget.Toast;

import aavax.xml.stream.ScreenText;

import app.util.AppHelper;

import com.solmevik.phone.app.OrdersOper.OrdersQueryActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

/**
 * Handles the manual orders list (GETManualOps). The reply is split on "#": the status, the
 * command, then the rows, separated by "::" with fields separated by "!!" (eleven per order).
 */
public final class OrdersResponseHandler implements getReqResult {
    public final OrdersQueryActivity activity;

    public OrdersResponseHandler(OrdersQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getErrorValue(String value) {
        activity.refreshLayout.setRefreshing(false);
        activity.progressHud.dismiss();
    }

    @Override
    public void getValue(String value) {
        activity.refreshLayout.setRefreshing(false);
        activity.progressHud.dismiss();
        String[] parts = value.split(activity.getResources().getString(R.string.smstext_parser));
        String status = parts[0].toUpperCase();
        if (status.equals(activity.getResources().getString(R.string.act_status_success)) || status.equals("HOLD")) {
            activity.ordersData = parseRows(parts.length > 2 ? parts[2] : "");
            if (activity.ordersData.length == 0) {
                Toast.makeText(activity, "لا توجد بيانات لعرضها", Toast.LENGTH_LONG).show();
            }
            activity.resultHandler.sendEmptyMessage(0);
        } else if (parts.length >= 3) {
            AppHelper.showAccessDeniedDialog("(" + parts[1] + "): " + parts[2], activity.getResources().getString(R.string.act_fail), activity);
        } else {
            AppHelper.showAccessDeniedDialog(value, activity.getResources().getString(R.string.act_fail), activity);
        }
    }

    /**
     * One String[] per "::"-separated row; an empty payload gives no rows.
     */
    public static String[][] parseRows(String payload) {
        if (payload.equals("")) {
            return new String[0][0];
        }
        String[] entries = payload.split("::");
        String[][] rows = new String[entries.length][];
        for (int i = 0; i < entries.length; i++) {
            rows[i] = ScreenText.splitRow(entries[i], "!!0", "!!");
        }
        return rows;
    }
}
