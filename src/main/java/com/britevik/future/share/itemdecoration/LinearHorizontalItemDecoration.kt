/*
 * Spaces the items of a horizontal list by giving each one a right offset.
 */
package com.britevik.future.share.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * @ClassName:      LinearHorizontalItemDecoration
 */
class LinearHorizontalItemDecoration(var columnSpacing: Int = 0) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        // Applied to every item, the last one included, so the list ends with columnSpacing of
        // trailing space.
        outRect.right = columnSpacing
    }
}
