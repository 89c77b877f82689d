/*
 * Configures a selection view over items of type T: whether several items may be chosen, optional
 * text colors for selected and normal items, and an optional cap on selections.
 */
package com.britevik.future.common.model.select

import androidx.annotation.ColorInt

/**
 * <p>
 *     单选界面的 BaseView bean对象。
 * </p>
 *
 */
open class MICBaseSelectBean<T : MICBaseSelectAdapterBean> {

    var items: MutableList<T> = mutableListOf()

    // 该逻辑下是否支持多选, 默认支持多选。
    var isMultiChoose = true

    // 多选时，是否有可选择的上限，如果有限制，上限是多少，默认不限
    private var isLimitedSelectedNum: Boolean = false
    @get:ColorInt var itemSelectedTextColor: Int? = null
    @get:ColorInt var itemNormalTextColor: Int? = null
    var limitedSelectedNum: Int? = null

    fun isLimitedSelectedNum(): Boolean {
        return isLimitedSelectedNum
    }

    /**
     * Only switches whether a cap applies; the count itself is held in limitedSelectedNum.
     */
    fun setLimitedSelectedNum(isLimitedSelectedNum: Boolean) {
        this.isLimitedSelectedNum = isLimitedSelectedNum
    }
}
