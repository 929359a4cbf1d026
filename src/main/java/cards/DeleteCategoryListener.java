package cards;

import android.content.Context;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.web.Crypto;
import com.solmevik.phone.app.wifi_service.Get_Cat_Activity;

import app.callbacks.ResultCallback;
import app.util.AppHelper;

/**
 * Runs when the delete-category confirmation closes. Only a confirmation sends the request:
 * MANAGEWIFICAT with the operation token "3", network id and category id; on success the list is
 * reloaded.
 */
public final class DeleteCategoryListener implements ResultCallback {
    public final Get_Cat_Activity activity;

    public DeleteCategoryListener(Get_Cat_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean confirmed) {
        if (confirmed) {
            Context ctx = activity.context;
            String separator = ctx.getResources().getString(R.string.smstext_parser);
            activity.showProgressDialog();
            activity.sendOperation("3", AppHelper.userPhone + separator
                    + AppHelper.getCurrentTimeMillis() + separator + "MANAGEWIFICAT" + separator
                    + Crypto.getDeviceInfo(ctx), "3" + separator + Get_Cat_Activity.networkId + separator + Get_Cat_Activity.catId);
        }
    }
}
