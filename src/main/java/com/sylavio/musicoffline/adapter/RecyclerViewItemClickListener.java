/*
 * Turns touches on a RecyclerView into item tap and long-press callbacks. Every event is fed to a
 * GestureDetectorCompat, whose listener finds the row under the touch point and passes its
 * ViewHolder and the integer touch coordinates to the subclass's onItemClick or onItemLongClick.
 * Events are never intercepted, so rows and their children still receive them.
 */
package com.sylavio.musicoffline.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public abstract class RecyclerViewItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    /**
     * Weak so the listener does not keep the RecyclerView alive; the gesture callbacks read it on
     * each event.
     */
    private WeakReference<RecyclerView> recyclerViewWeakReference;
    private GestureDetectorCompat gestureDetector;

    public RecyclerViewItemClickListener(RecyclerView recyclerView) {
        this.recyclerViewWeakReference = new WeakReference<>(recyclerView);
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new gestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        this.gestureDetector.onTouchEvent(e);
        // The detector only observes; returning false lets RecyclerView keep dispatching to its
        // children.
        return false;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerViewWeakReference.get();
    }

    public abstract void onItemClick(RecyclerView.ViewHolder itemViewHolder, int x, int y);
    public abstract void onItemLongClick(RecyclerView.ViewHolder itemViewHolder, int x, int y);


    private class gestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Coordinates are relative to the RecyclerView, as findChildViewUnder expects; a tap
            // between rows finds no child and calls nothing.
            View view = recyclerViewWeakReference.get().findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerViewWeakReference.get().getChildViewHolder(view);
                if (holder != null) {
                    RecyclerViewItemClickListener.this.onItemClick(holder, (int)e.getX(), (int)e.getY());
                }
            }
            // Returns true even when no row was hit.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View view = recyclerViewWeakReference.get().findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerViewWeakReference.get().getChildViewHolder(view);
                if (holder != null) {
                    RecyclerViewItemClickListener.this.onItemLongClick(holder, (int)e.getX(),(int)e.getY());
                }
            }
        }
    }
}
