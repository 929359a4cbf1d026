package app.sim.handlers;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.sim_NewService.SIM_AllMissedActivity;

import app.util.AppHelper;

/**
 * Reads the account type from the response and shows the matching product amount.
 */
public final class SimAllMissedResultHandler implements getReqResult {
    public final SIM_AllMissedActivity activity;

    public SimAllMissedResultHandler(SIM_AllMissedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void getValue(String s) {
        SIM_AllMissedActivity ctx = activity;
        String[] resArr = s.split(ctx.hostActivity.getResources().getString(R.string.smstext_parser));
        // Any status except OK or HOLD, or fewer than three fields, is a failure. With three or
        // more fields it shows "(field 1): field 2", otherwise the raw response.
        if (resArr.length < 3 || (!resArr[0].toUpperCase().equals("OK") && !resArr[0].toUpperCase().equals("HOLD"))) {
            if (resArr.length >= 3) {
                AppHelper.showAccessDeniedDialog("(" + resArr[1] + "): " + resArr[2], ctx.hostActivity.getResources().getString(R.string.act_fail), ctx.hostActivity);
            } else {
                AppHelper.showAccessDeniedDialog(s, ctx.hostActivity.getResources().getString(R.string.act_fail), ctx.hostActivity);
            }
            return;
        }
        // The third field holds the account type, which the send runnable also puts into its
        // request.
        ctx.accountType = resArr[2];
        String productCode;
        // Account type "1" gives 44 or 45 and any other type gives 46 or 47. The lower code is
        // used when ruimRadio is checked, so type "2" with it unchecked gives "47".
        if (ctx.accountType.equals("1")) {
            productCode = ctx.ruimRadio.isChecked() ? "44" : "45";
        } else {
            productCode = ctx.ruimRadio.isChecked() ? "46" : "47";
        }
        ctx.productCode = productCode;
        String balance = ctx.balanceService.getServiceCostText(productCode, false);
        ctx.amountView.setText(balance);
    }

    @Override
    public final void getErrorValue(String s) {}
}
