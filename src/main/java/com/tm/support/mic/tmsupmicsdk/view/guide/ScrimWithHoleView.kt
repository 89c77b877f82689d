/*
 * Draws a full-view dim layer and then erases a rounded rectangle from it, so the content behind
 * shows through only inside the hole. Callers move the hole with setHighlightRect and round it
 * with setCornerRadiusPx, and each setter triggers a redraw.
 */
package com.tm.support.mic.tmsupmicsdk.view.guide

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The guide's dimmed backdrop with a clear rounded hole over the highlighted item.
 */
class ScrimWithHoleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val holeRect = RectF()
    private var cornerRadiusPx = 0f
    private val scrimColor = Color.parseColor("#99000000")
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    init {
        // CLEAR needs its own layer to punch through the scrim only.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Coordinates are in this view's own pixel space, the same space onDraw's canvas uses.
     */
    fun setHighlightRect(left: Float, top: Float, right: Float, bottom: Float) {
        holeRect.set(left, top, right, bottom)
        invalidate()
    }

    fun setCornerRadiusPx(radius: Float) {
        cornerRadiusPx = radius
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(scrimColor)
        // The rect starts as all zeros, which counts as empty, so no hole is cut until a non-empty
        // rect is set.
        if (!holeRect.isEmpty) {
            canvas.drawRoundRect(holeRect, cornerRadiusPx, cornerRadiusPx, clearPaint)
        }
    }
}
