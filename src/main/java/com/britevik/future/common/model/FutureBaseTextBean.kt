package com.britevik.future.common.model

import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.utils.GlobalConfig

open class FutureBaseTextBean : FutureBaseViewBean() {

    var textContent: String? = null

    @Px
    var textSize: Float

    @ColorInt
    var textColor: Int

    var hintText: String? = null

    @Px
    var hintTextSize: Float? = null

    @ColorInt
    var hintTextColor: Int

    /**
     * Defaults are copied from GlobalConfig at construction; later config changes leave existing
     * beans unchanged.
     */
    init {

        textSize = GlobalConfig.globalText.initialMainTextSize

        textColor = GlobalConfig.globalColor.initialTitleColor

        hintTextColor = GlobalConfig.globalColor.initialDisabledColor
    }

}
