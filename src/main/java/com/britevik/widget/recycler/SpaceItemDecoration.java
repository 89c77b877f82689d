/*
 * Reserves a gap after each item but the last in getItemOffsets, below it in VERTICAL lists and to
 * its right otherwise, and onDraw paints that strip beside each child on screen except the last
 * one.
 */
package com.britevik.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of setSpace dp after every item but the last, across (VERTICAL) or along (HORIZONTAL) the
 * list, filled with setColor.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final Context context;
    private final int orientation;
    private final Paint paint = new Paint();
    /**
     * Gap in pixels; it stays 0, so no gap, until setSpace is called.
     */
    private int spacePx;

    public SpaceItemDecoration(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
        // The paint is transparent until setColor, so the gap shows whatever lies behind it.
        paint.setColor(Color.TRANSPARENT);
    }

    public void setSpace(float spaceDp) {
        // Converts dp to pixels and rounds half up: 5dp at density 1.5 is 7.5 + 0.5, cast to 8px.
        this.spacePx = (int) (spaceDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Compares the adapter position, not the child index, so only the final adapter item loses
        // its gap.
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        if (last) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, spacePx);
        } else {
            outRect.set(0, 0, spacePx, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Stops one short of the child count, so the last child on screen gets no painted strip
        // even when more items follow it.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + spacePx, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + spacePx, child.getBottom(), paint);
            }
        }
    }
}
