/*
 * Handles a click by setting the selected offer id to "2", loading that offer set, checking the
 * prepaid radio button and showing the offers layout.
 */
package app.payment.listeners;

import android.view.View;

import com.solmevik.phone.app.mobile_payment.BaseOfferSBA;

public final class SbaSelectClickListener implements View.OnClickListener {
    public final BaseOfferSBA sba;

    public SbaSelectClickListener(BaseOfferSBA sba) {
        this.sba = sba;
    }

    @Override
    public void onClick(View v) {
        BaseOfferSBA offerSba = sba;

        offerSba.selectedOfferId = "2";

        BaseOfferSBA.loadOffers(offerSba, "2");

        offerSba.prepaidRadio.setChecked(true);

        offerSba.offersLayout.setVisibility(View.VISIBLE);
    }
}
