package app.payment.listeners;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.solmevik.phone.app.mobile_payment.BaseOfferYMB;

public final class YmbCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final BaseOfferYMB offer;

    public YmbCheckChangeListener(BaseOfferYMB offer) {
        this.offer = offer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BaseOfferYMB ymb = offer;
        boolean loanEnabled = isChecked;
        ymb.pendingLoan  = loanEnabled;

        RadioButton planA = ymb.rbPlanC;
        planA.setChecked(false);

        RadioButton planB = ymb.rbPlanA;
        planB.setChecked(false);
    }
}
