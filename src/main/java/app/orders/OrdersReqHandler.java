package app.orders;

import app.handlers.AppState;

import com.solmevik.phone.app.OrdersOper.OrdersQueryActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

/**
 * Handles the lists fetched through DoReqOp (financial confirmations GETFINCONF, channel orders):
 * the same reply layout as OrdersResponseHandler, with five fields per row, behind the shared
 * progress dialog.
 */
public final class OrdersReqHandler implements getReqResult {
    public final OrdersQueryActivity activity;

    public OrdersReqHandler(OrdersQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getErrorValue(String value) {
        AppState.dismissProgress();
        new OrdersResponseHandler(activity).getErrorValue(value);
    }

    @Override
    public void getValue(String value) {
        AppState.dismissProgress();
        new OrdersResponseHandler(activity).getValue(value);
    }
}
