/*
 * Turns touches on a RecyclerView into item taps and long presses. onInterceptTouchEvent feeds
 * each event that lands on a child to a GestureDetector and reports a tap when the detector
 * signals one. The detector's onLongPress reports long presses itself, using the RecyclerView
 * given to the constructor, so the listener belongs on that same RecyclerView.
 */
package com.britevik.widget.recyclerview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on the items of a RecyclerView with the item's adapter position.
 */
public class RecyclerViewItemTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        default void onItemLongClick(View view, int position) {
        }
    }

    private final GestureDetector gestureDetector;
    private final ItemClickListener listener;

    public RecyclerViewItemTouchListener(Context context, final RecyclerView recyclerView, ItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report the up event of a tap, which fires
                // onItemClick below; GestureDetector does not pass on an up event that ends a long
                // press.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerViewItemTouchListener.this.listener != null) {
                    RecyclerViewItemTouchListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Events with no child under them never reach the detector; the position may be
        // RecyclerView.NO_POSITION while the adapter is changing.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false leaves every event to the list and its children, so scrolling still
        // works.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
