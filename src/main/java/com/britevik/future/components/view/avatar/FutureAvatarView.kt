/*
 * Renders a round avatar: a filled circle in one background color, an optional white ring at its
 * edge, and one uppercase character centered on it. The init block reads the starting values from
 * layout attributes. The setters change the text or color later and request a redraw.
 */
package com.britevik.future.components.view.avatar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.britevik.future.components.R

class FutureAvatarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
    }

    private var strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }

    private var text: String = ""
    /**
     * Picked at random from eight fixed colors unless the layout attribute supplies one.
     */
    private var backgroundColor: Int = getRandomColor()
    private var strokeWidth: Float = 0f


    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FutureAvatarView)
            // Keeps only the first non-blank character, uppercased, and gives "?" when the value
            // is missing or blank. Without attrs, text stays empty.
            text = typedArray.getString(R.styleable.FutureAvatarView_widget_text)?.trim()?.firstOrNull()?.uppercase() ?: "?"
            backgroundColor = typedArray.getColor(
                R.styleable.FutureAvatarView_widget_background_color, getRandomColor()
            )
            strokeWidth = typedArray.getDimension(R.styleable.FutureAvatarView_widget_stroke_width, 0f)
            typedArray.recycle()
        }
    }

    private fun getRandomColor(): Int {
        val colors = listOf(
            Color.parseColor("#FF8A8A"),
            Color.parseColor("#71CADC"),
            Color.parseColor("#DE7DB2"),
            Color.parseColor("#FFB45B"),
            Color.parseColor("#7B61FF"),
            Color.parseColor("#D0B2F7"),
            Color.parseColor("#95AAED"),
            Color.parseColor("#879CBB")
        )
        return colors.random()
    }

    // Returns the current background color; the argument is ignored.
    fun getBackgroundColorValue(color: Int): Int {
        return backgroundColor
    }

    override fun onDraw(canvas: Canvas) {
        // The shorter side sets the size, so a 100 by 80 view gives radius 40.
        val radius = Math.min(width, height) / 2f
        paint.color = backgroundColor
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        if (strokeWidth > 0) {
            strokePaint.strokeWidth = strokeWidth
            // Inset by half the stroke width so the ring stays inside the fill: radius 40 and
            // width 4 draw at 38, covering 36 to 40.
            canvas.drawCircle(width / 2f, height / 2f, radius - strokeWidth / 2, strokePaint)
        }
        // One paint serves both fill and text, so its color is reset after the circle.
        paint.color = Color.WHITE
        paint.textSize = radius
        val bounds = paint.fontMetrics
        // Ascent is negative, so this centers the glyph's height on the view's middle.
        val textY = height / 2f - (bounds.ascent + bounds.descent) / 2f
        canvas.drawText(text, width / 2f, textY, paint)
    }

    fun setBackgroundColorValue(color: Int) {
        backgroundColor = color
        invalidate()
    }

    fun setText(text: String) {
       // Unlike init, a blank string falls back to "A".
       this.text = text.trim().firstOrNull()?.uppercase()?: "A"
        invalidate()
    }



}
