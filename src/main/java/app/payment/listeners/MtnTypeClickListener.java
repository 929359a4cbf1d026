package app.payment.listeners;

import android.view.View;

import com.solmevik.phone.app.mobile_payment.BaseOfferMTN;

public final class MtnTypeClickListener implements View.OnClickListener {
    private final BaseOfferMTN mtn;

    public MtnTypeClickListener(BaseOfferMTN mtn) {
        this.mtn = mtn;
    }

    /**
     * Selects offer type "2", loads it and makes the offers layout visible.
     */
    public final void onClick(View view) {
        BaseOfferMTN o = this.mtn;
        o.selectedOfferId = "2";
        o.loadOffers("2");
        (o.offersLayout).setVisibility(View.VISIBLE);
    }
}
