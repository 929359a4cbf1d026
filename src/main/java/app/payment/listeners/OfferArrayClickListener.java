package app.payment.listeners;

import android.view.View;

import com.solmevik.phone.app.mobile_payment.BaseOfferYMB;

public final class OfferArrayClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        String[][] offers = BaseOfferYMB.offers;
    }
}
