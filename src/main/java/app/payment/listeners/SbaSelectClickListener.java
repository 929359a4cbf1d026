package app.payment.listeners;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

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

        RadioButton prepaidButton = offerSba.prepaidRadio;
        prepaidButton.setChecked(true);

        LinearLayout offersLayout = offerSba.offersLayout;
        offersLayout.setVisibility(View.VISIBLE);
    }
}
