/*
 * Adds spacing to grid items by column. Every item gets a bottom gap, and the horizontal gap is
 * split so the first column has none on its left and the last column has none on its right.
 */
package com.britevik.suppliers.business.discovery;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;

    public SpaceItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        outRect.bottom = spacing;

        // Example with spacing 30 and spanCount 3: positions 0, 1 and 2 get left/right of 0/20,
        // 10/10 and 20/0, so each gap between neighbours totals 30. A spanCount of 0 throws on the
        // modulo.
        if (parent.getChildLayoutPosition(view) % spanCount == 0) {
            outRect.left = 0;
            outRect.right = spacing * 2/3;
        } else if (parent.getChildLayoutPosition(view) % spanCount == spanCount - 1) {
            outRect.left = spacing * 2/3;
            outRect.right = 0;
        } else {
            outRect.left = spacing/3;
            outRect.right = spacing/3;
        }
    }
}
