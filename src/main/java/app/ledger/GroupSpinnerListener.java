package app.ledger;

import android.view.View;
import android.widget.AdapterView;

import com.solmevik.phone.app.AccountsService.moreInfoDialog;

/**
 * Selection listener of moreInfoDialog's group spinner. The dialog reads the picked group from the
 * spinner when the account is saved, so a pick needs no work here.
 */
public final class GroupSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final moreInfoDialog dialog;

    public GroupSpinnerListener(moreInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
