package com.britevik.future.selectdialog.model

import com.britevik.future.common.model.select.FutureBaseSelectAdapterBean

/**
 * One option of a FutureSelectDialog: its text, whether it is selected and whether it can be
 * chosen.
 */
open class FutureSelectDialogItemBean : FutureBaseSelectAdapterBean {

    var content: String? = null

    var isSelected: Boolean = false

    var isEnable: Boolean = true

    override fun getItemType(): Int = 0

    override val checkContent: String?
        get() = content

    override var checked: Boolean
        get() = isSelected
        set(value) {
            isSelected = value
        }

    override val enable: Boolean
        get() = isEnable

    override fun setIsEnable(isEnable: Boolean) {
        this.isEnable = isEnable
    }
}
