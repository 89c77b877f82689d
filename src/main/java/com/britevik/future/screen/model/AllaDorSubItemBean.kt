/*
 * Holds the data for one selectable option: its text, the text size in pixels, and the text colors
 * and backgrounds for the selected and unselected states, plus the padding, margin and size
 * settings that FutureBaseTextBean declares.
 */
package com.britevik.future.screen.model

import android.graphics.drawable.Drawable
import androidx.annotation.Px
import com.britevik.future.common.model.FutureBaseTextBean
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.model.FutureMargin
import com.britevik.future.common.model.FuturePadding
import com.britevik.future.common.utils.GlobalConfig

/**
 * isSelected only sets the state first drawn. Both text colors default to the same value, so the
 * color changes with selection only when one of them is set.
 */
data class AllaDorSubItemBean(
    override var background: Drawable? = null,
    var unselectedBackground: Drawable? = null,
    var selectedBackground: Drawable? = null,
    var isSelected: Boolean = false,
    override var layoutParams: FutureLayoutParams = FutureLayoutParams(),
    var selectedTextColor: Int = 0xFF222222.toInt(),
    var unselectedTextColor: Int = 0xFF222222.toInt(),
    override var textContent: String? = null,
    @Px override var textSize: Float = GlobalConfig.globalText.initialMainTextSize,
    override var padding: FuturePadding = FuturePadding(),
    override var margin: FutureMargin = FutureMargin()
) : FutureBaseTextBean()
