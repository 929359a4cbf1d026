/*
 * Closes a BackStackHost fragment by popping its parent manager's back stack and then removing the
 * host itself in a separate transaction.
 */
package app.handlers;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solmevik.phone.app.BackStackHost;

public final class BackStackRunnable implements Runnable {
    public final BackStackHost activity;

    public BackStackRunnable(BackStackHost activity) { this.activity = activity; }

    @Override
    public final void run() {
        BackStackHost host = this.activity;
        FragmentManager fm = host.getParentFragmentManager();
        fm.popBackStack();
        FragmentManager fm2 = host.getParentFragmentManager();
        FragmentTransaction tx = fm2.beginTransaction();
        tx.remove(host);
        // commitAllowingStateLoss commits even after state is saved, where commit() would throw.
        tx.commitAllowingStateLoss();
    }
}
