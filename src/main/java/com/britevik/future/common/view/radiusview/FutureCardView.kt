/*
 * A card view that clips its drawing to a rounded rectangle, with a separate radius for each of
 * the four corners. The radii come from layout attributes and default to 0. They are read once in
 * the constructor, and onDraw builds the clip path again from the current bounds on every pass.
 */
package com.britevik.future.common.view.radiusview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.britevik.future.common.R

class FutureCardView @JvmOverloads constructor (
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.cardViewStyle
) :
        CardView(context, attrs, defStyleAttr) {

    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomRightRadius = 0f
    private var bottomLeftRadius = 0f

    init {
        // Setting the card's own uniform radius to zero leaves the per-corner path as the only
        // rounding.
        radius = 0F
        // The dimensions are resolved to pixels, so 8dp on a density-2 screen gives 16f.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.FutureCardView)
        try {
            topLeftRadius = ta.getDimension(R.styleable.FutureCardView_topLeftRadius, 0f)
            topRightRadius = ta.getDimension(R.styleable.FutureCardView_topRightRadius, 0f)
            bottomRightRadius = ta.getDimension(R.styleable.FutureCardView_bottomRightRadius, 0f)
            bottomLeftRadius = ta.getDimension(R.styleable.FutureCardView_bottomLeftRadius, 0f)
            // A non-null background also clears the view group's will-not-draw flag, so onDraw is
            // called.
            background = ColorDrawable()
        } finally {
            ta.recycle()
        }
    }

    /**
     * This uses the drawing rectangle, which is offset by the view's current scroll position.
     */
    private fun getRectF(): RectF {
        val rect = Rect()
        getDrawingRect(rect)
        return RectF(rect)
    }

    // Clips the content to a rounded rectangle with a separate radius per corner.
    override fun onDraw(canvas: Canvas) {
        val path = Path()
        // The radii array holds an x and y pair for each corner, clockwise from the top left, in
        // the same order as the fields.
        path.addRoundRect(
            getRectF(),
            floatArrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
            ),
            Path.Direction.CW
        )
        canvas.clipPath(path, Region.Op.INTERSECT)
        super.onDraw(canvas)
    }

    /**
     * Only the bottom-right corner can be changed after construction.
     */
    fun setBottomRightRadius(brRadiu: Float) {
        this.bottomRightRadius = brRadiu
        requestLayout()
    }
}
