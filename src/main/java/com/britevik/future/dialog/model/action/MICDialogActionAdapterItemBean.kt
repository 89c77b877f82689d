/*
 * Holds one selectable row of an action dialog's list and exposes its checked and enabled flags
 * through the select-adapter interface.
 */
package com.britevik.future.dialog.model.action

import com.britevik.future.common.model.MICBaseFutureViewBean
import com.britevik.future.common.model.select.MICBaseSelectAdapterBean

/**
 * @Description 自定义 Action Dialog 适配器内的 Item，可以操作选择
 */
open class MICDialogActionAdapterItemBean : MICBaseFutureViewBean(), MICBaseSelectAdapterBean {

    var isSelected = false

    var isEnable = true

    /**
     * Type 1 marks a selectable row, set apart from the description item (0) and the cancel item
     * (2).
     */
    override fun getItemType(): Int {
        return 1
    }

    override fun getChecked(): Boolean {
        return isSelected
    }

    override fun getCheckContent(): String? {
        return textContent
    }

    override fun setChecked(checked: Boolean) {
        isSelected = checked
    }

    override fun getEnable(): Boolean {
        return isEnable
    }

    override fun setIsEnable(isEnable: Boolean) {
        this.isEnable = isEnable
    }
}
