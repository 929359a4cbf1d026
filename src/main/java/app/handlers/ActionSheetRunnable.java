package app.handlers;

import com.solmevik.phone.app.BackStackHost;

public final class ActionSheetRunnable implements Runnable {
    public final androidx.fragment.app.x_2 fragmentManager;
    public final BackStackHost sheet;
    public final String tag;

    public ActionSheetRunnable(BackStackHost backstackhost, androidx.fragment.app.x_2 fragmentmanager) {
        this.sheet = backstackhost;
        this.fragmentManager = fragmentmanager;
        // The sheet is always shown under the fixed tag "actionSheet".
        this.tag = "actionSheet";
    }

    @Override
    public final void run() {
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(this.fragmentManager);
        transaction.e(0, this.sheet, this.tag, 1);
        if (!transaction.h) {
            // Throws IllegalStateException when transaction.h is false; nothing after this runs in
            // that case.
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        transaction.g = true;
        transaction.i = null;
        transaction.d(true);
    }
}
