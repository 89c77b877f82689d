/*
 * Gives each item of a grid RecyclerView its spacing offsets and leaves the first headerCount
 * adapter positions without any. The first offset request caches the span count and rejects any
 * layout manager other than GridLayoutManager. Every later request places the item in one of three
 * columns and splits the spacing to match.
 */
package com.britevik.suppliers.business.supervision.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Number of leading adapter positions that get no offsets; defaults to 0.
     */
    private int headerCount;

    private int spanCount = -1;
    private int spacing;

    public GridItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (spanCount < 0) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                spanCount = gridLayoutManager.getSpanCount();
            } else {
                throw new IllegalArgumentException("LayoutManager must be GridLayoutManager!");
            }
        }

        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition < headerCount) {
            return;
        }

        // Renumbers from 1 after the headers: with headerCount 2, positions 2, 3 and 4 become 1, 2
        // and 3, giving columns 1, 2 and 0 (left, middle, right).
        itemPosition = itemPosition - headerCount + 1;

        // Offsets assume a three-column grid
        int column = itemPosition % 3;
        // These splits keep every horizontal gap equal to spacing: with spacing 30 the left item
        // gets 30/10, the middle 20/20 and the right 10/30, so 10+20 and 20+10 both make 30.
        if (column == 1) {
            outRect.left = spacing;
            outRect.right = (int) (spacing / 3.0);

        } else if (column == 0) {

            outRect.left = (int) (spacing / 3.0);
            outRect.right = spacing;
        } else {
            outRect.left = (int) (spacing / 3.0 * 2.0);
            outRect.right = (int) (spacing / 3.0 * 2.0);
        }

        // Half above and half below makes the gap between rows equal to spacing; odd values
        // truncate, so 5 gives 2 and 2.
        outRect.top = spacing / 2;
        outRect.bottom = spacing / 2;
    }

}
