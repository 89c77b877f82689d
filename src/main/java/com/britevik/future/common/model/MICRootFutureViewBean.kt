/*
 * Holds view settings shared by subclasses: an id defaulting to View.NO_ID, an optional
 * background, nullable pixel width and height, and layout params, padding and margin objects
 * created per instance.
 */
package com.britevik.future.common.model

import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.Px

/**
 * <p>
 *     所有 future common view bean 的基类，增加 id 属性、layoutparam属性、padding属性、margin属性
 * </p>
 *
 */
open class MICRootFutureViewBean {

    open var id: Int = View.NO_ID
    open var background: Drawable? = null

    @get:Px
    open var width: Int? = null

    @get:Px
    open var height: Int? = null

    open var layoutParams: MICLayoutParams = MICLayoutParams()

    open var padding: MICPadding = MICPadding()

    open var margin: MICMargin = MICMargin()
}
