/*
 * Text view that draws icons as glyphs. The init block sets a typeface from FontLoader, removes
 * font padding and centres the text. It then reads the optional iconText and mirrorForRtl XML
 * attributes. Mirroring works by flipping the whole view horizontally through scaleX.
 */
package com.dorridex.ui.components.icon

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.prirator.future.common.R
import app.icons.FontLoader

/**
 * Future 图标字体 TextView
 * 使用图标字体渲染图标，支持镜像翻转（RTL）
 */
class FutureIconFontTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var mirrorForRtl: Boolean = false
        set(value) {
            // The guard leaves scaleX untouched when the value is unchanged.
            if (field != value) {
                field = value
                scaleX = if (value) -1f else 1f
            }
        }

    init {
        typeface = FontLoader.getTypeface(context)
        includeFontPadding = false
        gravity = Gravity.CENTER

        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.FutureIconFontText, defStyleAttr, 0)
            val iconText = ta.getString(R.styleable.FutureIconFontText_iconText)
            // A missing or empty iconText keeps any text the base constructor already applied from
            // XML.
            if (!iconText.isNullOrEmpty()) {
                text = iconText
            }
            mirrorForRtl = ta.getBoolean(R.styleable.FutureIconFontText_mirrorForRtl, false)
            ta.recycle()
        }
    }
}
