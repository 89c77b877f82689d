/*
 * A text span that draws and measures its text with a supplied Typeface rather than the family
 * name alone. Both paint callbacks go through applyTypeface, so the measured width matches the
 * drawn text.
 */
package com.britevik.suppliers.components.view

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 *
 * 字体切换Span
 *
 */
class FontIconTypeFaceSpan(family: String, private var typeface: Typeface) : TypefaceSpan(family) {
    private fun applyTypeface(paint: Paint, tf: Typeface) {
        val oldStyle: Int
        val old = paint.typeface
        // A paint with no typeface counts as style 0, so nothing is faked.
        oldStyle = old?.style ?: 0
        // Styles the new typeface lacks are simulated on the paint
        val fake = oldStyle and tf.style.inv()
        // Example: old style BOLD_ITALIC (3) and new style BOLD (1) give fake = 2, so only the
        // italic skew is applied.
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = tf
    }

    /**
     * A new face takes effect on the next draw or measure pass.
     */
    var iconTypeface: Typeface
        get() = typeface
        set(typeface) {
            this.typeface = typeface
        }

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, typeface)
    }
}
