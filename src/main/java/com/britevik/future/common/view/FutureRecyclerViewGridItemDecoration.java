/*
 * Adds gaps between the cells of a grid RecyclerView. Each item gets a right gap unless it is in
 * the last column, and a bottom gap unless it is in the last row, so the grid's outer edges stay
 * flush. Row and column come only from the adapter position and spanCount, so every item is
 * assumed to take one span.
 */
package com.britevik.future.common.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FutureRecyclerViewGridItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int horizontalSpacing;
    private int verticalSpacing;

    public FutureRecyclerViewGridItemDecoration(int spanCount,int horizontalSpacing,int verticalSpacing) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * True when pos+1 is a multiple of spanCount. With spanCount 3, positions 2, 5 and 8 are in
     * the last column.
     */
    boolean isLastColumn(int pos) {
        return isFirstColumn(pos + 1);
    }

    boolean isFirstColumn(int pos) {
        return pos % spanCount == 0;
    }

    boolean isFirstRow(int pos) {
        return pos < spanCount;
    }

    /**
     * Compares the total row count (itemCount / spanCount, rounded up) with the 1-based row of
     * pos, found the same way. With 7 items and spanCount 3 there are 3 rows, and pos 6 gives 7/3
     * rounded up = 3, so it is in the last row.
     */
    boolean isLastRow(int pos, int itemCount) {
        int countItemSize = itemCount / spanCount;
        int itemSize = itemCount % spanCount > 0 ? countItemSize + 1 : countItemSize;
        int countRowCount = (pos + 1) / spanCount;
        int rowCount = (pos + 1) % spanCount > 0 ? countRowCount + 1 : countRowCount;
        if (itemSize == rowCount) {
            return true;
        }
        return false;
    }

    boolean isSecondToLastColumn(int pos) {
        return isLastColumn(pos + 1);
    }

    boolean isSecondColumn(int pos) {
        return isFirstColumn(pos - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //outRect:每个item的偏移范围。
        //view:当前item的view
        //parent:recyclerview本身
        //state:recyclerview当前状态信息
        int pos = parent.getChildLayoutPosition(view);
        int totalItemSize = parent.getAdapter().getItemCount();
        // Left and top are always zero, so the spacing between two cells comes only from the right
        // and bottom gaps of the earlier cell.
        outRect.left = 0;
        outRect.top = 0;
        if (isLastColumn(pos)) {
            outRect.right = 0;
        } else {
            outRect.right = horizontalSpacing;
        }


        if (isLastRow(pos, totalItemSize)) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = verticalSpacing;
        }

    }

    private FutureRecyclerViewGridItemDecoration() {
        spanCount = 3;
    }
}
