/*
 * One click listener class with two behaviours, chosen by kind. Kind 0 closes a ChangePass screen;
 * any other kind forwards the click to a wrapped listener and then dismisses a Snackbar. What
 * first and second hold depends on kind, so they are cast only at click time, and a mismatched
 * pair fails with ClassCastException on click.
 */
package app.handlers;

import android.view.View;
import android.widget.Button;

import com.solmevik.phone.app.ChangePass;
import com.google.android.material.snackbar.Snackbar;

public final class DispatchClickListener implements View.OnClickListener
{
    public final int kind;
    public final Object first;
    public final Object second;

    public final void onClick(final View view) {
        final int kind = this.kind;
        final Object second = this.second;
        final Object first = this.first;

        switch (kind) {
            case 0: {
                final ChangePass changePass = (ChangePass)first;
                ((Button)second).setEnabled(false);
                changePass.finish();
                return;
            }
            // The wrapped listener runs first, then the Snackbar is dismissed.
            default: {
                final Snackbar snackbar = (Snackbar)first;
                final View.OnClickListener onClickListener = (View.OnClickListener)second;
                onClickListener.onClick(view);
                snackbar.dismiss();
            }
        }
    }

    public DispatchClickListener(final int kind, final Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
