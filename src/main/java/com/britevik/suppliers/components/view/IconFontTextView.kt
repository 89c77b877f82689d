/*
 * Text view base class that renders with the shared typeface from IconTypeface;
 * CountryAreaCodeView builds on it.
 */
package com.britevik.suppliers.components.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.britevik.suppliers.components.manager.IconTypeface

open class IconFontTextView : AppCompatTextView {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Only the three-argument constructor applies this, and the other two delegate to it. Font
        // padding is turned off so the text gets no extra space above and below.
        val iconTypeface = IconTypeface.getTypeface()
        typeface = iconTypeface
        includeFontPadding = false
    }
}
