package app.galvitia.ui;

import android.view.View;

import com.solmevik.phone.app.sim_store.Sim_StoreActivity;

/**
 * Click listener for action cards in {@link Sim_StoreActivity}:
 * idx 0 opens operation "3", any other idx opens operation "6".
 * idx is fixed at construction.
 */
public final class HoldCardsClickListener implements View.OnClickListener {

    public final Sim_StoreActivity context;
    public final int idx;

    /**
     * idx is stored as given, with no range check.
     */
    public HoldCardsClickListener(Sim_StoreActivity context, int idx) {
        this.idx = idx;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Any idx other than 0, including negative values, falls to the default and opens
        // operation "6".
        switch (idx) {
            case 0:
                context.openOperation("3");
                break;
            default:
                context.openOperation("6");
                break;
        }
    }
}
