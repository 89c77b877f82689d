/*
 * Separates meeting list cards with a solid band. getItemOffsets reserves dividerHeight pixels
 * under every item, and onDraw paints that reserved strip across the full list width.
 */
package com.britevik.suppliers.livemeeting.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.livemeeting.R

/**
 * 会议卡片之间 10dp 的灰色间隔
 */
class MeetingListDivider(context: Context) : RecyclerView.ItemDecoration() {
    private val bounds = Rect()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 10dp converted to pixels and rounded. At density 2.75 this is 27.5 + 0.5, giving 28 px.
     */
    private val dividerHeight = (10 * context.resources.displayMetrics.density + 0.5f).toInt()

    init {
        paint.style = Paint.Style.FILL
        paint.color = ContextCompat.getColor(context, R.color.color_f1f1f1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Applies to every item including the last, so the list also ends with a band.
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // Adding translationY keeps the band attached to its item while the item animates.
            val bottom = bounds.bottom + Math.round(child.translationY)
            canvas.drawRect(0f, (bottom - dividerHeight).toFloat(), parent.width.toFloat(), bottom.toFloat(), paint)
        }
    }
}
