// Stand-in for the action-sheet library (a headless fragment that lays a column of buttons over the
// bottom of the screen), which no registry here serves. The caller builds it with
// Fragment.instantiate and the arguments below, sets choiceListener and shows it through
// ActionSheetRunnable; a button tells the listener its index, then the sheet removes itself
// through BackStackRunnable.
package com.solmevik.phone.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.handlers.BackStackRunnable;

public class BackStackHost extends Fragment {
    /** true until the caller shows the sheet, and again once it is closing. */
    public boolean dismissed = true;
    public ChoiceListener choiceListener;
    private View sheet;

    public interface ChoiceListener {
        void onDismiss();

        /** index into "other_button_titles"; the cancel button only closes the sheet. */
        void onOptionSelected(int index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = requireArguments();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x88000000);
        root.setClickable(true);
        if (args.getBoolean("cancelable_ontouchoutside")) {
            root.setOnClickListener(v -> dismiss());
        }
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);
        String[] titles = args.getStringArray("other_button_titles");
        for (int i = 0; titles != null && i < titles.length; i++) {
            final int index = i;
            panel.addView(button(context, titles[i], v -> {
                if (choiceListener != null) {
                    choiceListener.onOptionSelected(index);
                }
                dismiss();
            }));
        }
        panel.addView(button(context, args.getString("cancel_button_title"), v -> dismiss()));
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        sheet = root;
        // Added with no container: the sheet lies over the whole window.
        ((ViewGroup) requireActivity().getWindow().getDecorView()).addView(root);
        return null;
    }

    private static Button button(Context context, String title, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(title);
        button.setOnClickListener(listener);
        return button;
    }

    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        new Handler().post(new BackStackRunnable(this));
    }

    @Override
    public void onDestroyView() {
        if (sheet != null) {
            ((ViewGroup) sheet.getParent()).removeView(sheet);
            sheet = null;
        }
        if (choiceListener != null) {
            choiceListener.onDismiss();
        }
        super.onDestroyView();
    }
}
