/*
 * A NumberPicker subclass that adds only the nested DividerType enum, with its FILL, WRAP and
 * CIRCLE values.
 */
package com.britevik.future.dateselection.wheelview.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * One scrolling column of the date picker.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NumberPicker(context, attrs) {

    enum class DividerType {
        FILL, WRAP, CIRCLE
    }
}
