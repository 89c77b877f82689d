/*
 * Describes a font glyph icon by text, optional size and colour, and a typeface taken from
 * GlobalConfig when each instance is built.
 */
package com.britevik.future.common.model

import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.utils.GlobalConfig

data class FutureIconFont(
    var iconContent: String? = null,

    @Px
    var iconSize: Int? = null,

    @ColorInt
    var iconColor: Int? = null,

    var typeface: Typeface? = GlobalConfig.globalText.typeface
)
