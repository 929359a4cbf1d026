/*
 * Shows a fragment host as a sheet. When run, it adds the given BackStackHost under the tag
 * "actionSheet" in a single FragmentTransaction and records that transaction on the back stack so
 * that Back removes it. It then commits even if the activity state has already been saved.
 */
package app.handlers;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solmevik.phone.app.BackStackHost;

public final class ActionSheetRunnable implements Runnable {
    public final FragmentManager fragmentManager;
    public final BackStackHost sheet;
    public final String tag;

    public ActionSheetRunnable(BackStackHost backstackhost, FragmentManager fragmentmanager) {
        this.sheet = backstackhost;
        this.fragmentManager = fragmentmanager;
        this.tag = "actionSheet";
    }

    @Override
    public final void run() {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        transaction.add(this.sheet, this.tag);
        if (!transaction.isAddToBackStackAllowed()) {
            // Throws IllegalStateException when adding to the back stack is not allowed; nothing
            // after this runs in that case.
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        transaction.addToBackStack(null);
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the add can then
        // be lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }
}
