/*
 * Fills the beneficiary name and number on the purchase screen from a reply split on the separator
 * given at construction. Only OK or HOLD replies are used; other statuses and request errors are
 * ignored without a message.
 */
package app.transaction;

import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.additional_service.PurchasesPayActivity;

public final class PurchaseDetailsHandler implements getReqResult {
    public final PurchasesPayActivity detailsActivity;
    public final String separator;

    public PurchaseDetailsHandler(PurchasesPayActivity activity, String sep) {
        detailsActivity = activity;
        separator = sep;
    }

    @Override
    public void getValue(String value) {
        String[] parts = value.split(separator);
        // An OK or HOLD reply needs at least three fields, since fields 1 and 2 are read; a
        // shorter one throws.
        if (parts[0].toUpperCase().equals("OK") || parts[0].toUpperCase().equals("HOLD")) {
            PurchasesPayActivity activity = detailsActivity;
            activity.beneficiaryNameEdit.setText(parts[1]);
            activity.beneficiaryNumEdit.setText(parts[2]);
        }
    }

    @Override
    public void getErrorValue(String s) {
    }
}
