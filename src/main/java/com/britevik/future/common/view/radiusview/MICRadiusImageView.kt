/*
 * An image view that always measures as a square sized by the width spec, and clips its drawing to
 * a rounded rectangle with four corner radii set by setCornerRadii. The radii start at zero, so
 * the image has square corners until they are set. Each draw rebuilds the clip path from the
 * current width and height.
 */
package com.britevik.future.common.view.radiusview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * <p>
 *     支持圆角的imageView
 * </p>
 *
 **/
class MICRadiusImageView: AppCompatImageView {

    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomRightRadius = 0f
    private var bottomLeftRadius = 0f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The arguments list bottomLeft before bottomRight, while the radii array in onDraw stores
     * bottomRight first.
     */
    fun setCornerRadii(topLeft: Float, topRight: Float, bottomLeft: Float,
                             bottomRight: Float) {
        topLeftRadius = topLeft
        topRightRadius = topRight
        bottomRightRadius = bottomRight
        bottomLeftRadius = bottomLeft
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val path = Path()
        val width = width
        val height = height
        // Each index pair gives the x and y radius of one corner, clockwise from top-left, as
        // addRoundRect expects.
        val floatArray = FloatArray(8) {
            when (it) {
                0, 1 -> topLeftRadius //顶部 TL x y
                2, 3 -> topRightRadius //顶部 TR x y
                4, 5 -> bottomRightRadius //底部 BR x y
                6, 7 -> bottomLeftRadius //底部 BL x y
                else -> 0f
            }
        }
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), floatArray, Path.Direction.CW)
        canvas.clipPath(path)
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 以宽度为边长测量成正方形
        val specSize = MeasureSpec.getSize(widthMeasureSpec)
        // The height spec and the image's own size are ignored, and an UNSPECIFIED width spec can
        // yield a size of 0.
        setMeasuredDimension(specSize, specSize)
    }
}
