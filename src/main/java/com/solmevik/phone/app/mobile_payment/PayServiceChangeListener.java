/*
 * Maps the pay-service radio choice to YMDialog.serviceType: the DirectPayServ button gives "2",
 * and any other checked id gives "1".
 */
package com.solmevik.phone.app.mobile_payment;

import android.widget.RadioGroup;

import com.solmevik.phone.app.R;

public final class PayServiceChangeListener implements RadioGroup.OnCheckedChangeListener
{
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        switch (checkedId)
        {
            default:
                YMDialog.serviceType = "1";
                break;
            case R.id.DirectPayServ:
                YMDialog.serviceType = "2";
        }
    }
}
