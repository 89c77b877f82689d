/*
 * A text view for icon-font glyphs that, outside the layout editor, drops extra font padding and
 * loads its typeface from a font file in the app's assets.
 */
package com.britevik.future.common.view.v2

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class FutureIconFontTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attributeSet, defStyleAttr) {
    init {
        if (!isInEditMode) {
            includeFontPadding = false
            // The asset is read again for each view that is constructed.
            typeface = Typeface.createFromAsset(
                context.assets,
                "fonts/micon-2025.ttf"
            )
        }
    }
}
