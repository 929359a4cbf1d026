/*
 * Gesture callbacks behind RecyclerClickListener. A single tap-up always returns true, so the
 * detector's onTouchEvent reports that event and the row click fires. A long press looks up the
 * row under the finger and, if one is found and a callback is set, calls onItemLongClick.
 */
package com.solmevik.phone.app.wifi_service;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ClickGestureListener extends GestureDetector.SimpleOnGestureListener{
    public final RecyclerView recyclerView;
    public final Get_Cat_Activity.ItemClickCallback listener;

    public ClickGestureListener(RecyclerView recyclerView, Get_Cat_Activity.ItemClickCallback itemClickCallback) {
        this.recyclerView = recyclerView;
        this.listener = itemClickCallback;
    }

    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return true;
    }

    public final void onLongPress(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        View childView = this.recyclerView.findChildViewUnder(x, y);
        if (childView != null) {
            Get_Cat_Activity.ItemClickCallback int_Listener;
            if ((int_Listener = this.listener) != null) {
                this.recyclerView.getChildAdapterPosition(childView);
                int_Listener.onItemLongClick();
            }
        }
    }
}
