package app.handlers;

import com.solmevik.phone.app.BackStackHost;

public final class BackStackRunnable implements Runnable {
    public final BackStackHost activity;

    public BackStackRunnable(BackStackHost activity) { this.activity = activity; }

    @Override
    public final void run() {
        BackStackHost host = this.activity;
        androidx.fragment.app.x_2 fm = host.A;
        fm.v(fm.new m(-1, 0), false);
        androidx.fragment.app.x_2 fm2 = host.A;
        androidx.fragment.app.a_2 tx = new androidx.fragment.app.a_2(fm2);
        tx.i(host);
        tx.d(true);
    }
}
