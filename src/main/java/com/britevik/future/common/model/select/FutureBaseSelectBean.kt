/*
 * Carries the settings for a selection list: its items, whether several can be chosen, an optional
 * selection cap and text colors.
 */
package com.britevik.future.common.model.select

import androidx.annotation.ColorInt
import com.britevik.future.common.utils.GlobalConfig

open class FutureBaseSelectBean<T : FutureBaseSelectAdapterBean> {

    var items: ArrayList<T> = arrayListOf()

    var limitedSelectedNum: Int? = null

    var isLimitedSelectedNum = false

    var isMultiChoose = true

    @ColorInt
    var itemNormalTextColor = GlobalConfig.globalColor.initialTitleColor

    /**
     * Both colors start from the same global title color, so selected text looks unchanged until a
     * caller sets one of them.
     */
    @ColorInt
    var itemSelectedTextColor = GlobalConfig.globalColor.initialTitleColor

}
