/*
 * Draws a fixed-height colored bar under each row of a RecyclerView. getItemOffsets reserves
 * dividerHeight pixels below every child, and onDraw paints the bar into that reserved strip. One
 * Rect and one Paint are reused across frames, so drawing allocates nothing.
 */
package com.britevik.suppliers.livemeeting.room.analytics

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.livemeeting.R

class ProductAnalyticsListDivider(private val context: Context) : RecyclerView.ItemDecoration() {

    private val dividerHeight: Int
    private val dividerPaint: Paint
    private val bounds = Rect()

    init {
        dividerHeight =
            context.resources.getDimensionPixelSize(R.dimen.product_analytics_list_divider)
        dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        dividerPaint.style = Paint.Style.FILL
        dividerPaint.color = ContextCompat.getColor(context, R.color.color_f1f1f1)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // The position is -1 for a child that is no longer in the adapter. With itemCount 5,
        // positions -1 through 4 all pass this check, so every child, including the last, gets the
        // bottom gap.
        val position = parent.getChildAdapterPosition(view)
        if (position <= (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.set(0, 0, 0, dividerHeight)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        // save and restore undo the padding clip, so the canvas state after this method matches
        // the state before it.
        c.save()
        // RecyclerView 的左、右 Padding
        val left : Int
        val right : Int

        // With clipToPadding set, the bar spans only the area inside the padding and drawing is
        // clipped to it. Otherwise the bar spans the full width.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            c.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // translationY is added so the bars follow the rows while they move. For example,
            // bounds.bottom 300, translationY 0 and dividerHeight 2 give a bar from 298 to 300.
            val bottom = bounds.bottom + Math.round(child.translationY)
            val top = bottom - dividerHeight

            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), dividerPaint)
        }
        c.restore()
    }

    /**
     * Adds nothing over the items beyond the default behavior.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
    }
}
