package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that shows one layout across the bottom of the screen (the card list of a WiFi
 * network, the share targets, the remittance and management menus). The callers look up its
 * views with findViewById and show it.
 */
public class CardDialog extends Dialog {

    public CardDialog(Context context, int layoutRes, int themeRes) {
        super(context, themeRes);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
