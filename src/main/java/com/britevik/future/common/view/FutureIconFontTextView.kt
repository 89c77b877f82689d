/*
 * A text view for icon-font glyphs that drops extra font padding and, outside the layout editor,
 * uses the shared global text typeface.
 */
package com.britevik.future.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.britevik.future.common.utils.GlobalConfig

open class FutureIconFontTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attributeSet, defStyleAttr) {
    init {
        if (!isInEditMode) {
            includeFontPadding = false
            // When the global configuration has no typeface, the theme's typeface stays in place.
            GlobalConfig.globalText.typeface?.apply {
                typeface = this
            }
        }
    }
}
