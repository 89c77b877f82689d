/*
 * Text view for icon glyphs: it switches to a shared icon typeface, drops font padding, and
 * mirrors itself horizontally when an XML flag is set and ThemeUtils.isRtl() returns true.
 */
package com.tm.support.mic.tmsupmicsdk.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.utils.IconTypefaceHolder
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils

class TMIconFontTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        includeFontPadding = false

        // Skipped in the layout editor preview, where the typeface holder is not consulted.
        if(!isInEditMode) {
            setTypeface(IconTypefaceHolder.getIconTypeface())
        }
        //xml文件配置
        val ta = context.obtainStyledAttributes(attrs, R.styleable.sK)
        if (ta.getBoolean(R.styleable.tK, false)&&ThemeUtils.isRtl()) {
            // A scaleX of -1 flips the whole view, glyph and background, around its centre.
            scaleX = -1F
        }
        ta.recycle()
    }
}
