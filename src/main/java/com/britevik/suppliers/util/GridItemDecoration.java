/*
 * Item decoration that spaces a GridLayoutManager's cells evenly. Each item's left and right
 * insets are fractions of the spacing chosen by its column, so the two insets on either side of a
 * gap between neighbouring columns always add up to exactly one spacing.
 */
package com.britevik.suppliers.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean includeEdge;

    /**
     * Read from the layout manager on the first getItemOffsets call and reused after that.
     */
    private int spanCount = -1;//避免跟随列表滚动重复计算

    public GridItemDecoration(Context context, @DimenRes int spacingRes, boolean includeEdge) {
        this.spacing = context.getResources().getDimensionPixelSize(spacingRes);
        this.includeEdge = includeEdge;
    }

    public GridItemDecoration(Context context, @DimenRes int spacingRes) {
        this(context, spacingRes, false);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        if (spanCount < 0) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else {
                // Any other layout manager is rejected on first use.
                throw new IllegalArgumentException("LayoutManager must be GridLayoutManager!");
            }
        }

        //获取view在adapter中的位置。
        int position = parent.getChildAdapterPosition(view);
        //view所在的列，表示第几列
        int column = position % spanCount;

        // The column comes from position % spanCount, which assumes each item spans one column.
        // With spanCount 3 and spacing 30, the left/right insets are 30/10, 20/20 and 10/30. That
        // gives gaps of 30 between cells and at both edges.
        if (includeEdge) {
            // 上下左右边间距相同
            // 第一列左边为 spacing，最后一列右边为 spacing
            // 第一行上边等于spacing，每行底部等于spacing
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom

        } else {
            // 边没有间距
            // 第一列左边 0 ， 右边 (spanCount -1) * spacing / spanCount
            outRect.left = column * spacing / spanCount;
            // The same example without edges gives 0/20, 10/10 and 20/0, so inner gaps stay 30 and
            // the outer edges get nothing.
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                // 除了第一行，其他行上边等于spacing
                outRect.top = spacing;
            }
        }
    }
}
