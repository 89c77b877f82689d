/*
 * Draws a full-size dim overlay and cuts transparent rounded-rectangle holes into it. Callers add
 * rectangles in this view's own coordinates through addHighlight. onDraw fills an offscreen layer
 * with the dim colour, clears each stored rectangle with a CLEAR transfer mode, then restores the
 * layer to composite the result.
 */
package com.britevik.suppliers.business.mail.guide

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.britevik.suppliers.R

/**
 * 引导蒙层视图 - 蒙层背景 + 高亮镂空区域
 */
class GuideHighlightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val dimPaint = Paint().apply {
        color = context.getColor(R.color.d3)
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val clearPaint = Paint().apply {
        color = 0x00000000
        style = Paint.Style.FILL
        isAntiAlias = true
        // CLEAR zeroes the pixels under the shape, so the colour set above has no visible effect.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /**
     * Rectangles are only appended and never removed. Each addHighlight call adds another hole.
     */
    private val highlightRects = mutableListOf<RectF>()
    /**
     * The default is 19 dp in pixels, for example 57 px at density 3.
     */
    private var cornerRadius = 19f * resources.displayMetrics.density

    fun addHighlight(rect: RectF) {
        highlightRects.add(rect)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // 使用离屏缓冲实现镂空效果
        val sc = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)
        for (rect in highlightRects) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, clearPaint)
        }
        // Restoring composites the layer, so the cleared holes show whatever lies beneath this
        // view.
        canvas.restoreToCount(sc)
    }

    /**
     * Takes dp and stores pixels, for example 8 dp at density 2.5 gives 20 px.
     */
    fun setHighlightCornerRadius(radiusDp: Float) {
        cornerRadius = radiusDp * resources.displayMetrics.density
        invalidate()
    }

}
