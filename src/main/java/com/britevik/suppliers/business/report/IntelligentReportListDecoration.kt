/*
 * Draws a divider strip above list rows. getItemOffsets reserves dividerHeight pixels at the top
 * of each item at or beyond headerCount. onDraw paints the divider colour into a strip of that
 * height at the top of each visible child's decorated bounds. itemBounds is reused for every
 * child, so no Rect is allocated while drawing.
 */
package com.britevik.suppliers.business.report

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.R

class IntelligentReportListDecoration(context: Context) : RecyclerView.ItemDecoration() {
    
    // 存在header的话这里设置成1
    private var headerCount = 1
    
    private val itemBounds = Rect()
    
    private var divider: Drawable = ColorDrawable(ContextCompat.getColor(context, R.color.Ps))
    
    private val dividerHeight = context.resources.getDimensionPixelSize(R.dimen.Z2)
    
    constructor(context: Context, headerCount: Int) : this(context) {
        this.headerCount = headerCount
    }
    
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapterPosition = parent.getChildAdapterPosition(view)
        // With headerCount 1, position 0 gives 1 <= 1 and gets no offset, while position 1 gives 2
        // <= 1 and gets a top offset. A detached view reports -1, giving 0 <= 1, so it gets no
        // offset either.
        if (adapterPosition + 1 <= headerCount) return
        outRect.top = dividerHeight
    }
    
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        c.save()
        val left: Int
        val right: Int
        // When the list clips to its padding, dividers span only the padded width and the canvas
        // is clipped to the padded area; otherwise they span the full width.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            c.clipRect(
                left, parent.paddingTop, right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, itemBounds)
            // Adding translationY keeps each divider attached to its child while the child moves
            // during item animations.
            val top = itemBounds.top + Math.round(child.translationY)
            val bottom = top + dividerHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(c)
        }
        // Restores the canvas so the clip set above does not affect later drawing.
        c.restore()
    }
}
