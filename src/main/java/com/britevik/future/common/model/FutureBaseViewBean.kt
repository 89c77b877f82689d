package com.britevik.future.common.model

import android.graphics.drawable.Drawable
import androidx.annotation.Px

open class FutureBaseViewBean : FutureBaseBean() {

    @Px
    var width: Int? = null

    @Px
    var height: Int? = null

    //TODO 还没判断 width 和 height 为 0 和 -2 时的差别

    var background: Drawable? = null

    /**
     * Each bean gets its own layout, padding and margin objects, so changing one never affects
     * another bean.
     */
    var layoutParams: FutureLayoutParams = FutureLayoutParams()

    var padding: FuturePadding = FuturePadding()

    var margin: FutureMargin = FutureMargin()
}
