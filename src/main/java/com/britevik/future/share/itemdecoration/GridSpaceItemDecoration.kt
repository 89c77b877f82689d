/*
 * Adds vertical space between the rows of a grid.
 */
package com.britevik.future.share.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * @ClassName:      GridSpaceItemDecoration
 */
class GridSpaceItemDecoration(var spanCount: Int = 0, var rowSpacing: Int = 0) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Positions from spanCount on lie beyond the first row. With spanCount 4, items 0 to 3 get
        // no top offset and item 4 onward gets rowSpacing.
        if (position >= spanCount) {
            outRect.top = rowSpacing
        }
    }
}
