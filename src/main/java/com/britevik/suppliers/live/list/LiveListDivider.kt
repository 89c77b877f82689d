/*
 * Draws a filled, colored bar under every list row. getItemOffsets reserves dividerHeight pixels
 * at the bottom of each child, and onDraw paints a rectangle of exactly that height into the
 * reserved space. The paint and the height are resolved once, from resources, when the decoration
 * is created.
 */
package com.britevik.suppliers.live.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.live.R

class LiveListDivider(private val context: Context) : RecyclerView.ItemDecoration() {
    private val bounds = Rect()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dividerHeight = context.resources.getDimensionPixelSize(R.dimen.g4).toInt()

    init {
        paint.style = Paint.Style.FILL
        paint.color = ContextCompat.getColor(context, R.color.j4)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapterPosition = parent.getChildAdapterPosition(view)
        // With 5 items, lastPosition is 4, so positions 0 to 4 all pass the check; the last row
        // gets a divider too.
        val lastPosition = (parent?.adapter?.itemCount ?: 0) - 1

        if (adapterPosition <= lastPosition) {
            outRect.set(0, 0, 0, dividerHeight)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

        // Saved so the clipRect below is undone by restore() and does not leak into later drawing.
        canvas.save()

        val leftPos: Int
        val rightPos: Int

        // When the list clips to its padding, the bars are limited to the padded area and the
        // canvas is clipped to it. Otherwise the bars span the full width.
        if (parent.clipToPadding) {
            leftPos = parent.paddingLeft
            rightPos = parent.width - parent.paddingRight
            canvas.clipRect(
                leftPos,
                parent.paddingTop,
                rightPos,
                parent.height - parent.paddingBottom
            )
        } else {
            leftPos = 0
            rightPos = parent.width
        }
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // Adding translationY keeps the bar attached to a row while it animates. Taking the
            // top as bottom minus dividerHeight fills exactly the offset reserved in
            // getItemOffsets.
            val bottom = bounds.bottom + Math.round(child.translationY)
            val top = bottom - dividerHeight
            canvas.drawRect(
                leftPos.toFloat(),
                top.toFloat(),
                rightPos.toFloat(),
                bottom.toFloat(),
                paint
            )
        }
        canvas.restore()
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
    }
}
