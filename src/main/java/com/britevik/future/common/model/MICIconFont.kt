package com.britevik.future.common.model

import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.annotation.Px

/**
 * 描述:IconFont字体实体类
 */
data class MICIconFont(var typeface: Typeface? = null, var iconContent:String? = null, @Px var iconSize : Int? = null, @ColorInt var iconColor : Int? = null)
