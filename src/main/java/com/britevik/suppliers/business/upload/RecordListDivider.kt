/*
 * Draws a thin divider under list rows, with a differently colored strip filling the left inset.
 * The divider is drawn under every attached child. Space for it is reserved only under rows whose
 * position is at or past a header count.
 */
package com.britevik.suppliers.business.upload

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.britevik.suppliers.R

class RecordListDivider(context: Context) : RecyclerView.ItemDecoration() {


    /**
     * Property initializers run inside the primary constructor, so firstLineCount is first set to
     * 0 and then overwritten here.
     */
    constructor(context: Context, headerCount: Int) : this(context) {
        firstLineCount = headerCount
    }

    private val dividerDrawable = ColorDrawable((ContextCompat.getColor(context, R.color.G3)))
    private val sideDrawable = ColorDrawable((ContextCompat.getColor(context, R.color.st)))
    private val insetLeft = context.resources.getDimensionPixelSize(R.dimen.a3)
    private val dividerHeight = context.resources.getDimensionPixelSize(R.dimen.Y2)
    private var firstLineCount: Int = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Example with headerCount 1: position 0 gives 0+1>1, which is false, so no space is
        // reserved; position 1 gives 2>1 and gets dividerHeight of bottom space.
        if (parent.getChildLayoutPosition(view) + 1 > firstLineCount) {
            outRect.set(0, 0, 0, dividerHeight)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)


        val dividerLeft = parent.paddingLeft + insetLeft
        val dividerRight = parent.width - parent.paddingRight
        // The loop covers only the children that are currently attached, and each divider sits
        // just below the child's bottom margin.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            val dividerTop = child.bottom + layoutParams.bottomMargin
            val dividerBottom = dividerTop + dividerHeight
            dividerDrawable.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
            dividerDrawable.draw(canvas)

            // This strip covers the gap between the left padding and the indented divider start,
            // so the row looks continuous there.
            sideDrawable.setBounds(parent.paddingLeft, dividerTop, parent.paddingLeft + insetLeft, dividerBottom)
            sideDrawable.draw(canvas)
        }

    }
}
