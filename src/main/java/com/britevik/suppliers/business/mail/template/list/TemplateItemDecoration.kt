/*
 * Adds a fixed-height coloured divider under template rows and extra top space above adapter
 * position 0. getItemOffsets reserves dividerHeight below every child, and onDraw paints the
 * divider into that reserved strip, so both must use the same height. For each row, onDraw asks
 * TemplateListAdapter.isNotLastItem whether to draw a line. The last data row and the footer
 * therefore keep the gap but show no line.
 */
package com.britevik.suppliers.business.mail.template.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.R

class TemplateItemDecoration(
        context: Context
        ) : RecyclerView.ItemDecoration() {

    /**
     * Reused for every child in onDraw so that drawing allocates no new Rect.
     */
    private val decorationBounds = Rect()

    private var divider: Drawable =
                ColorDrawable(ContextCompat.getColor(context, R.color.d4))

    private val dividerHeight: Int =
                context.resources.getDimensionPixelSize(R.dimen.Y2)

    private val firstItemTopOffset =  context.resources.getDimensionPixelSize(R.dimen.lj)

    private var headerCount = 0

    constructor(context: Context, headerCount: Int) : this(context) {
        this.headerCount = headerCount
    }


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // Only the row at adapter position 0 gets the top offset. A view that is being removed
        // reports NO_POSITION and gets none.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = firstItemTopOffset
        }

        // Every row reserves this space below itself, including rows where onDraw draws no line.
        outRect.bottom = dividerHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val left: Int
        val right: Int

        // With clipToPadding, the divider spans only the padded content width, and the canvas is
        // clipped so lines scrolled under the padding stay hidden.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            c.clipRect(left, parent.paddingTop, right,
                    parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Lines are drawn only for this adapter type. With any other adapter, the offsets are
            // still reserved but stay blank.
            if (parent.adapter is TemplateListAdapter) {
                if ((parent.adapter as TemplateListAdapter).isNotLastItem(position)) {
                    parent.getDecoratedBoundsWithMargins(child, decorationBounds)

                    // The decorated bounds include the offset, so their bottom is the bottom of
                    // the reserved strip. Adding translationY makes the line follow animating
                    // rows. Example: bottom 300 and translationY 4.6 round to 305; with
                    // dividerHeight 2, the line runs from 303 to 305.
                    val bottom = decorationBounds.bottom +
                            Math.round(child.translationY)
                    val top = bottom - dividerHeight
                    divider.setBounds(left, top, right, bottom)
                    divider.draw(c)
                }
            }
        }
    }
}
