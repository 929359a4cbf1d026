package orderops;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import app.orders.OrdersResponseHandler;
import app.util.AppHelper;

import com.solmevik.phone.app.OrdersOper.OrdersDetailsActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

/**
 * Handles the reservation of a manual order (ManualOpsReserve). The reply is split on "#": the
 * status, the order's transaction type, the details rows ("::" between rows, "!!" between the 24
 * fields), then up to three attached images as Base64.
 */
public final class ReserveCallback implements getReqResult {
    public final OrdersDetailsActivity activity;

    public ReserveCallback(OrdersDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getErrorValue(String value) {
        activity.progressHud.dismiss();
    }

    @Override
    public void getValue(String value) {
        activity.progressHud.dismiss();
        String[] parts = value.split(activity.getResources().getString(R.string.smstext_parser));
        String status = parts[0].toUpperCase();
        if (status.equals(activity.getResources().getString(R.string.act_status_success)) || status.equals("HOLD")) {
            // The details rows are built with the transaction type as their last value; it picks
            // the inputs the operator fills in before executing.
            OrdersDetailsActivity.userId = parts.length > 1 ? parts[1] : "";
            activity.rows = OrdersResponseHandler.parseRows(parts.length > 2 ? parts[2] : "");
            ImageView[] images = {activity.firstImage, activity.secondImage, activity.thirdImage};
            boolean anyImage = false;
            for (int i = 0; i < images.length; i++) {
                Bitmap bitmap = null;
                if (parts.length > i + 3 && !parts[i + 3].equals("")) {
                    try {
                        byte[] data = Base64.decode(parts[i + 3], Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                if (bitmap != null) {
                    images[i].setImageBitmap(bitmap);
                    images[i].setVisibility(View.VISIBLE);
                    anyImage = true;
                } else {
                    images[i].setVisibility(View.GONE);
                }
            }
            activity.imageLayout.setVisibility(anyImage ? View.VISIBLE : View.GONE);
            activity.resultHandler.sendEmptyMessage(0);
        } else if (parts.length >= 3) {
            AppHelper.showAccessDeniedDialog("(" + parts[1] + "): " + parts[2], activity.getResources().getString(R.string.act_fail), activity);
        } else {
            AppHelper.showAccessDeniedDialog(value, activity.getResources().getString(R.string.act_fail), activity);
        }
    }
}
