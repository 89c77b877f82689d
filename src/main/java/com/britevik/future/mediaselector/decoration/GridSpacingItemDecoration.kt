/*
 * Splits the spacing between neighbouring cells so that each gap equals spacing, giving column c a
 * left and right share in proportion to c. With includeEdge, spanCount 3 and spacing 30, the
 * columns get left/right offsets of 30/10, 20/20 and 10/30: outer edges are 30 and inner gaps are
 * 10+20=30. Without includeEdge the offsets are 0/20, 10/10 and 20/0.
 */
package com.britevik.future.mediaselector.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal gaps between the cells of a grid with spanCount columns. With includeEdge the outer edges
 * get the same spacing too.
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views not bound to an adapter position get no offsets.
        if (position < 0) return
        val column = position % spanCount
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
