/*
 * Text and hint settings layered on the base view fields; the defaults come from GlobalConfig when
 * each instance is built.
 */
package com.britevik.future.common.model

import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.utils.GlobalConfig

open class FutureBaseTextBean : FutureBaseViewBean() {

    open var textContent: String? = null

    @Px
    open var textSize: Float = GlobalConfig.globalText.initialMainTextSize

    @ColorInt
    open var textColor: Int = GlobalConfig.globalColor.initialTitleColor

    open var hintText: String? = null

    /**
     * Unlike textSize, this has no default and stays null until set.
     */
    @Px
    open var hintTextSize: Float? = null

    @ColorInt
    open var hintTextColor: Int = GlobalConfig.globalColor.initialDisabledColor


}
