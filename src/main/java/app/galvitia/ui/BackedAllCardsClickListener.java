package app.galvitia.ui;

import android.view.View;

import com.solmevik.phone.app.sim_store.Sim_StoreActivity;

/**
 * Click listener for action cards in {@link Sim_StoreActivity}:
 * idx 0 opens operation "4", any other idx opens operation "".
 * idx is fixed at construction.
 */
public final class BackedAllCardsClickListener implements View.OnClickListener {

    public final Sim_StoreActivity context;
    public final int idx;

    /**
     * idx is stored as given and read again on every click.
     */
    public BackedAllCardsClickListener(Sim_StoreActivity context, int idx) {
        this.idx = idx;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (idx) {
            case 0:
                context.openOperation("4");
                break;
            // Every nonzero idx passes an empty operation code to openOperation.
            default:
                context.openOperation("");
                break;
        }
    }
}
