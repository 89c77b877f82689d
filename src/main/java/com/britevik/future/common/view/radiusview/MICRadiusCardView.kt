/*
 * A CardView that clips its content to a rounded rectangle with a separate radius for each corner.
 * Radii come from XML dimension attributes at construction, or later from setCornerRadii, which
 * also requests a redraw. onDraw turns them into a clip path over the drawing rectangle before the
 * card draws itself.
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

/**
 * <p>
 *     展示列表数据的view,只是可以单独设置圆角
 * </p>
 *
 */
class MICRadiusCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.cardViewStyle
) : CardView(context, attrs, defStyleAttr) {

    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomRightRadius = 0f
    private var bottomLeftRadius = 0f

    init {
        // The uniform card radius is zeroed so that the corners are shaped only by the per-corner
        // clip.
        radius = 0f
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MICRadiusCardView)
        topLeftRadius = ta.getDimension(R.styleable.MICRadiusCardView_rcv_topLeftRadiu, 0f)
        topRightRadius = ta.getDimension(R.styleable.MICRadiusCardView_rcv_topRightRadiu, 0f)
        bottomRightRadius = ta.getDimension(R.styleable.MICRadiusCardView_rcv_bottomRightRadiu, 0f)
        bottomLeftRadius = ta.getDimension(R.styleable.MICRadiusCardView_rcv_bottomLeftRadiu, 0f)
        ta.recycle()
        // Replaces the card's own background with a default ColorDrawable, so the card's standard
        // background is not drawn.
        background = ColorDrawable()
    }

    private fun getRectF(): RectF {
        val rect = Rect()
        // getDrawingRect includes the scroll offset, so the clip follows the visible area when the
        // view is scrolled.
        getDrawingRect(rect)
        val rectF = RectF(rect)
        return rectF
    }

    fun setCornerRadii(
        topLeft: Float,
        topRight: Float,
        bottomLeft: Float,
        bottomRight: Float
    ) {
        topLeftRadius = topLeft
        topRightRadius = topRight
        bottomRightRadius = bottomRight
        bottomLeftRadius = bottomLeft
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val path = Path()
        val rectF = getRectF()
        // addRoundRect takes an x and a y radius per corner, clockwise from top-left, so each
        // radius appears twice; for example, topLeft 8 with the others 0 rounds only that corner.
        val floatArray = floatArrayOf(
            topLeftRadius, topLeftRadius,  //顶部 TL x y
            topRightRadius, topRightRadius,  //顶部 TR x y
            bottomRightRadius, bottomRightRadius,//底部 BR x y
            bottomLeftRadius, bottomLeftRadius //底部 BL x y
        )
        path.addRoundRect(rectF, floatArray, Path.Direction.CW)
        canvas.clipPath(path, Region.Op.INTERSECT)
        super.onDraw(canvas)
    }
}
