package app.payment.listeners;

import app.handlers.AppState;
import app.util.AppHelper;
import aavax.xml.stream.ScreenText;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mobile_payment.BaseOfferYMB;

/**
 * Handles the purchase response. Sets lastAmount /
 * AppHelper.userToken, refreshes session, then either shows "العملية قيد
 * التنفيذ" (HOLD) or onPaymentSuccess(offerAmount, "5"). On failure delegates
 * to BaseOfferYMB.showOperationFailure.
 */
public final class OfferPurchaseResponseHandler implements getReqResult {

    private final BaseOfferYMB offer;

    public OfferPurchaseResponseHandler(BaseOfferYMB offer) {
        this.offer = offer;
    }

    public void getValue(String s) {
        AppState.dismissProgress();

        BaseOfferYMB o = offer;
        // Fields are split on the smstext_parser resource; field 0 is the status.
        String[] strArray = StringResUtils.splitByResource(o.context, R.string.smstext_parser, s);

        // Any status other than OK or HOLD goes to showOperationFailure with both the split fields and the
        // raw reply.
        if (!strArray[0].toUpperCase().equals("OK") && !strArray[0].toUpperCase().equals("HOLD")) {
            BaseOfferYMB.showOperationFailure(o, strArray, s);
            return;
        }

        // Field 1 is stored for both OK and HOLD, before the session refresh.
        o.lastAmount = AppHelper.userToken = strArray[1];
        AppHelper.session.perform();

        // HOLD only warns; onPaymentSuccess with "5" runs only for OK.
        if (strArray[0].toUpperCase().equals("HOLD")) {
            ScreenText.showMessage(o.context, R.string.act_warning,
                    "العملية قيد التنفيذ", o.context);
        } else {
            BaseOfferYMB.onPaymentSuccess(o, o.offerAmount, "5");
        }
    }

    public void getErrorValue(String s) {
        AppState.dismissProgress();
        BaseOfferYMB.showOperationFailure(offer, StringResUtils.splitByResource(offer.context, R.string.smstext_parser, s), s);
    }
}
