/*
 * Holds optional hint and content text settings: the text, a colour int and a pixel size, each
 * null when unset. The content fields are open for subclasses to override.
 */
package com.britevik.future.common.model

import androidx.annotation.ColorInt
import androidx.annotation.Px

open class MICBaseFutureViewBean : MICRootFutureViewBean() {
    /**
     * 提示文字
     */
    var hintText: String? = null

    /**
     * 提示文字颜色
     */
    @ColorInt
    var hintTextColor: Int? = null

    /**
     * 提示文字大小
     */
    @Px
    var hintTextSize: Int? = null
    /**
     * 文本内容
     */
    open var textContent: String? = null

    /**
     * 文本内容的颜色
     */
    @ColorInt
    open var textContentColor: Int? = null
    /**
     * 文本内容大小
     */
    @Px
    open var textContentSize: Int? = null

}
