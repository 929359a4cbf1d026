/*
 * Opens the mobile payment screen when the home screen's payment card is tapped. It sets the
 * static MainPaymentActivity.headerTitle from a string resource, then starts that activity with
 * FLAG_ACTIVITY_NEW_TASK through MainActivity.instance.
 */
package com.solmevik.phone.app;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.mobile_payment.MainPaymentActivity;

public final class PaymentClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        MainPaymentActivity.headerTitle =
                MainActivity.instance.getResources().getString(R.string.lyt_mobopayment_label);
        Intent intent = new Intent(MainActivity.instance, MainPaymentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity.instance.startActivity(intent);
    }
}
