/*
 * Holds optional left and right drawables and one shared pixel gap, zero by default.
 */
package com.britevik.future.common.model

import android.graphics.drawable.Drawable
import androidx.annotation.Px

/**
 * 描述: 这个类是对左右Drawable的封装
 */
class MICDrawable{
    /**
     * drawable到内容的距离
     */
    @Px
    var drawablePadding:Int = 0
    var leftDrawable : Drawable? = null
    var rightDrawable : Drawable? = null
}
