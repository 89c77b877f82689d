/*
 * Decorates a RecyclerView by reserving a strip dividerHeight pixels tall below each item and
 * filling it with a solid color. getItemOffsets makes the space and onDraw paints into it, so both
 * rely on the same height. The bounds Rect is reused for every child to avoid allocating while
 * drawing.
 */
package com.britevik.suppliers.live.liveroom.analytics

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.live.R

class ProductAnalyticsListDivider(context: Context) : RecyclerView.ItemDecoration() {
    private val bounds = Rect()
    private val dividerHeight = context.resources.getDimensionPixelSize(R.dimen.ug)
    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        dividerPaint.style = Paint.Style.FILL
        dividerPaint.color = ContextCompat.getColor(context, R.color.j4)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        val lastIndex = (parent.adapter?.itemCount ?: 0) - 1
        // An attached item's adapter position is never above lastIndex, so every item, the last
        // one included, gets the bottom offset.
        if (childAdapterPosition <= lastIndex)
            outRect.set(0, 0, 0, dividerHeight)
    }


    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        canvas.save()
        val parentLeft: Int
        val parentRight: Int
        // With clipToPadding the divider spans only the area inside the padding and the canvas is
        // clipped to it; save and restore keep that clip from affecting later drawing.
        if (parent.clipToPadding) {
            parentLeft = parent.paddingLeft
            parentRight = parent.width - parent.paddingRight
            canvas.clipRect(
                parentLeft, parent.paddingTop,
                parentRight, parent.height - parent.paddingBottom
            )
        } else {
            parentLeft = 0
            parentRight = parent.width
        }

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The decorated bounds include the bottom offset, so the drawn rect is the strip
            // getItemOffsets reserved.
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // Adding translationY keeps the divider with its item while it animates; bounds.bottom
            // 300, translationY 12.4 and dividerHeight 2 give a rect from 310 to 312.
            val bottom = bounds.bottom + Math.round(child.translationY)
            val top = bottom - dividerHeight
            canvas.drawRect(
                parentLeft.toFloat(),
                top.toFloat(),
                parentRight.toFloat(),
                bottom.toFloat(),
                dividerPaint
            )
        }
        canvas.restore()
    }
}
