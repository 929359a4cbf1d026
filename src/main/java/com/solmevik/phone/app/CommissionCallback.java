/*
 * Handles the reply to the commission check sent from the receive form. It parses the JSON into a
 * CheckRemmitResult, shows the commission with a currency label, and leaves a
 * TransferConfirmListener as the dialog callback to act on the user's answer. An error reply only
 * turns the form's submit button back on.
 */
package com.solmevik.phone.app;

import com.solmevik.phone.app.VollyReq.CheckRemmitResult;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.json.JsonSerializer;
import app.dialogs.DialogHelper;

public final class CommissionCallback implements getReqResult {
    public final RemmittanceRecieverActivity activity;
    public final JsonSerializer serializer;

    @Override
    public final void getValue(String result) {
        CheckRemmitResult _result =
                serializer.fromJson(CheckRemmitResult.class, result);
        double commissionValue = _result.getCommission_Amount();
        int currency = _result.getCommission_Currency();
        String currency_str;
        // Codes 3 and 2 get their own labels; any other code, 1 included, falls to the last label.
        if (currency == 3) currency_str = "  دولار";
        else if (currency == 2) currency_str = "  ريال سعودي";
        else currency_str = "   ريال يمني";
        // The callback is assigned before show is called, so it is in place when the dialog
        // appears.
        DialogHelper.callback = new TransferConfirmListener(this, _result);
        DialogHelper.show(
                activity.context,
                "عمولة الحوالة:   " + commissionValue + currency_str,
                "احتساب  العمولة",
                activity.context.getResources().getString(R.string.act_ok),
                "");
    }

    @Override
    public final void getErrorValue(String result) {
        activity.submitButton.setEnabled(true);
    }

    public CommissionCallback(RemmittanceRecieverActivity activity, JsonSerializer serializer) {
        this.activity = activity;
        this.serializer = serializer;
    }
}
