package app.payment.listeners;

import app.handlers.AppState;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mobile_payment.BaseOfferYMB;

/**
 * Sets hasRows=true, then onPaymentSuccess(offerCode, "-5"). On failure uses
 * BaseOfferYMB.showOperationFailure.
 */
public final class OfferCancelResponseHandler implements getReqResult {

    private final BaseOfferYMB offer;

    public OfferCancelResponseHandler(BaseOfferYMB offer) {
        this.offer = offer;
    }

    public void getValue(String s) {
        AppState.dismissProgress();

        BaseOfferYMB o = offer;
        String[] strArray = StringResUtils.splitByResource(o.context, R.string.smstext_parser, s);

        // Any status other than OK or HOLD goes to showOperationFailure with the split fields and the raw
        // reply.
        if (!strArray[0].toUpperCase().equals("OK") && !strArray[0].toUpperCase().equals("HOLD")) {
            BaseOfferYMB.showOperationFailure(o, strArray, s);
            return;
        }

        // Makes the next OfferQueryResponseHandler reply drop selectedOffer from the offer list.
        // Runs for both OK and HOLD, followed by onPaymentSuccess with "-5".
        o.hasRows = true;
        BaseOfferYMB.onPaymentSuccess(o, o.offerCode, "-5");
    }

    public void getErrorValue(String s) {
        AppState.dismissProgress();

        BaseOfferYMB o = offer;
        String[] strArray = StringResUtils.splitByResource(o.context, R.string.smstext_parser, s);
        BaseOfferYMB.showOperationFailure(o, strArray, s);
    }
}
