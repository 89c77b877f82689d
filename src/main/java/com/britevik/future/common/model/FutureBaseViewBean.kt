/*
 * Common view settings: id, optional pixel size, background, layout params, padding and margin.
 */
package com.britevik.future.common.model

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.Px

open class FutureBaseViewBean : FutureBaseBean() {

    open var id: Int = View.NO_ID

    @Px
    open var width: Int? = null

    @Px
    open var height: Int? = null

    //TODO 还没判断 width 和 height 为 0 和 -2 时的差别

    open var background: Drawable? = null

    /**
     * Each instance builds its own layout, padding and margin objects, so edits don't leak between
     * beans.
     */
    open var layoutParams: FutureLayoutParams = FutureLayoutParams()

    open var padding: FuturePadding = FuturePadding()

    open var margin: FutureMargin = FutureMargin()
}
