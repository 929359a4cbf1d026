package com.solmevik.phone.app.wifi_service;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerLongPressListener extends GestureDetector.SimpleOnGestureListener
{
    public final RecyclerView recyclerView;
    public final ManageNetWork_Activity.ItemLongPressListener itemListener;

    public RecyclerLongPressListener(RecyclerView recyclerView, ManageNetWork_Activity.ItemLongPressListener itemListener) {
        this.recyclerView = recyclerView;
        this.itemListener = itemListener;
    }

    /**
     * Returning true marks the single tap as handled.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // child is null when the press lands between or outside items. The call is then skipped;
        // otherwise the row gets the same call as a tap.
        if (child != null && itemListener != null) {
            itemListener.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
    }
}
