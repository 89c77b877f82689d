/*
 * Draws text with a horizontal linear gradient by putting a LinearGradient shader on the text
 * paint just before each draw. Start and end colors come from XML attributes, fall back to two
 * color resources, and do not change after construction. The shader is rebuilt only when the view
 * width or horizontal scroll changes.
 */
package com.tm.support.mic.tmsupmicsdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.tm.support.mic.tmsupmicsdk.R

/**
 * 线性渐变文本组件
 */
class TMGradientTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var startColor: Int
    private var endColor: Int
    private var lastWidth = 0
    /**
     * Starts at Int.MIN_VALUE so the first draw with a positive width always builds a shader.
     */
    private var lastScrollX = Int.MIN_VALUE

    init {
        val defaultStart = ContextCompat.getColor(context, R.color.Bk)
        val defaultEnd = ContextCompat.getColor(context, R.color.Ak)

        if (attrs == null) {
            startColor = defaultStart
            endColor = defaultEnd
        } else {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.pK)
            startColor = ta.getColor(R.styleable.rK, defaultStart)
            endColor = ta.getColor(R.styleable.qK, defaultEnd)
            ta.recycle()
        }
        includeFontPadding = false
    }

    /**
     * Both ends are offset by scrollX so the gradient follows the visible area; for width 200 and
     * scrollX 50 it runs from x=50 to x=250, and CLAMP holds the end colors beyond that.
     */
    private fun updateGradient(width: Int, scrollX: Int) {
        paint.shader = LinearGradient(
            scrollX.toFloat(), 0f, (scrollX + width).toFloat(), 0f,
            startColor, endColor, Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        val effectiveWidth = width
        // While width is 0, no shader is set and the text draws with the plain paint color.
        if (effectiveWidth > 0 && (effectiveWidth != lastWidth || scrollX != lastScrollX)) {
            lastWidth = effectiveWidth
            lastScrollX = scrollX
            updateGradient(effectiveWidth, scrollX)
        }
        super.onDraw(canvas)
    }
}
