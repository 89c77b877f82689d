/*
 * Draws an image inside a run of text with its middle lined up with the middle of the font.
 * getSize reshapes the line's font metrics around the drawable height, and draw shifts the canvas
 * to the text's vertical centre.
 */
package com.britevik.suppliers.widget_common.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * ImageSpan that draws its drawable vertically centered on the text line.
 */
class CenteredImageSpan(d: Drawable, verticalAlignment: Int) : ImageSpan(d, verticalAlignment) {

    /**
     * The width is the drawable's right bound. Take drawable height h and font height f (bottom
     * minus top). Ascent becomes -(h/2 + f/4) and descent becomes h/2 - f/4, so h=40 and f=20 give
     * -25 and 15.
     */
    override fun getSize(paint: Paint, text: CharSequence?,
                         start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val drawable = drawable
        val rect = drawable.bounds
        if (fm != null) {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            val drHeight = rect.bottom - rect.top

            val top = drHeight / 2 - fontHeight / 4
            val bottom = drHeight / 2 + fontHeight / 4

            fm.ascent = -bottom
            fm.top = fm.ascent
            fm.bottom = top
            fm.descent = fm.bottom
        }
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int,
                      x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = drawable
        val paintFm = paint.fontMetricsInt
        // This is the integer midpoint of the ascent and descent lines, minus half the drawable.
        // With y=100, ascent -20, descent 5 and bounds.bottom 40: 185/2=92, minus 20 gives 72.
        val transY = (y + y + paintFm.descent + paintFm.ascent) / 2 - drawable.bounds.bottom / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
