package com.britevik.future.checkview.model

import com.britevik.future.common.model.select.FutureBaseSelectAdapterBean

/**
 * One option of a FutureCheckListView: its text, whether it is selected and whether it can be
 * changed.
 */
open class FutureCheckViewGroupItemBean : FutureBaseSelectAdapterBean {

    var content: String? = null

    var selected: Boolean = false

    private var enabled: Boolean = true

    override val checkContent: String?
        get() = content

    override var checked: Boolean
        get() = selected
        set(value) {
            selected = value
        }

    override val enable: Boolean
        get() = enabled

    override fun setIsEnable(isEnable: Boolean) {
        enabled = isEnable
    }

    override fun getItemType(): Int = 0
}
