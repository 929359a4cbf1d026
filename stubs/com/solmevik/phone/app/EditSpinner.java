// Stand-in for the edit-spinner library (an EditText with a drop-down list of items), which no
// registry here serves. A tap opens the list of the adapter; picking an item puts its text in the
// field and hands the item (as the adapter holds it, usually a StringPair) to selectionListener.
package com.solmevik.phone.app;

import android.content.Context;
import android.os.SystemClock;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import app.handlers.ResultListener;
import app.handlers.SpinnerDismissListener;

public class EditSpinner extends EditText {
    /** Told of the picked item. */
    public ResultListener selectionListener;
    public PopupWindow.OnDismissListener dismissListener;
    /** When the list last closed (SpinnerDismissListener): the tap that closes it does not reopen it. */
    public long lastDismissTime;
    private final ListPopupWindow popup;
    private final KeyListener keyListener;
    private ListAdapter adapter;

    public EditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyListener = getKeyListener();
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnDismissListener(new SpinnerDismissListener(this));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            Object item = adapter.getItem(position);
            // SpinnerItemAdapter keeps the shown text of a pair on the row view.
            Object text = view.getTag(R.string.item_text);
            setText(text != null ? text.toString() : String.valueOf(item));
            popup.dismiss();
            if (selectionListener != null) {
                selectionListener.onResult(item);
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    /** false: the text can only be picked from the list, not typed. */
    public void setEditable(boolean editable) {
        setKeyListener(editable ? keyListener : null);
        setFocusable(editable);
        setFocusableInTouchMode(editable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled() && adapter != null && adapter.getCount() > 0
                && !popup.isShowing() && SystemClock.elapsedRealtime() - lastDismissTime > 200) {
            popup.show();
        }
        return super.onTouchEvent(event);
    }
}
