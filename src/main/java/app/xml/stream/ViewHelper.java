package app.xml.stream;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import aavax.xml.stream.a_2;

/**
 * Outlined helpers: the row inflation of the list adapters, and a spelling of a_2.q.
 */
public final class ViewHelper {

    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attach);
    }

    public static void showMessage(Context ctx, int titleRes, String message, Context dialogContext) {
        a_2.q(ctx, titleRes, message, dialogContext);
    }
}
