/*
 * A TextView that turns bold at 16sp when selected and normal at 14sp otherwise, restyling on each
 * setSelected call.
 */
package com.britevik.future.tabs.view.textview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

class SelectableBoldTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private fun applySelectedStyle() {
        setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
        // Once setSelected runs, this size replaces any text size set in XML.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isSelected) 16f else 14f)
    }

    override fun setSelected(selected: Boolean) {
        // Calls super first so that isSelected already holds the new value when applySelectedStyle
        // reads it.
        super.setSelected(selected)
        applySelectedStyle()
    }
}
