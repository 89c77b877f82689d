/*
 * Reserves size pixels after every item in getItemOffsets, below it in VERTICAL lists and to its
 * right otherwise, and onDraw fills that strip with the paint's color.
 */
package com.britevik.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1px line of one color between the items of a list, across (VERTICAL) or down (HORIZONTAL).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int orientation;
    private final int size = 1;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(0xFFE5E5E5);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Stops at childCount - 1, so the last child on screen keeps its reserved pixel but gets
        // no line.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom();
                // Spans the list's padded width rather than the child's, so every line has the
                // same length.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight();
                // Likewise, a horizontal list's line spans the list's padded height.
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }
}
