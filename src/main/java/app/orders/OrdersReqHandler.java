package app.orders;

import android.widget.Toast;

import app.handlers.AppState;
import app.util.AppHelper;

import com.solmevik.phone.app.OrdersOper.OrdersQueryActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

/**
 * Handles the lists fetched through DoReqOp (financial confirmations GETFINCONF, channel orders):
 * the same reply layout as OrdersResponseHandler, with five fields per row.
 */
public final class OrdersReqHandler implements getReqResult {
    public final OrdersQueryActivity activity;

    public OrdersReqHandler(OrdersQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getErrorValue(String value) {
        activity.refreshLayout.setRefreshing(false);
        AppState.dismissProgress();
    }

    @Override
    public void getValue(String value) {
        activity.refreshLayout.setRefreshing(false);
        AppState.dismissProgress();
        String[] parts = value.split(activity.getResources().getString(R.string.smstext_parser));
        String status = parts[0].toUpperCase();
        if (status.equals(activity.getResources().getString(R.string.act_status_success)) || status.equals("HOLD")) {
            activity.ordersData = OrdersResponseHandler.parseRows(parts.length > 2 ? parts[2] : "");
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
}
