package com.britevik.future.dialog.model.action

import com.britevik.future.common.model.select.FutureBaseSelectAdapterBean

/**
 * The cancel row at the end of a future action sheet; it is never checked.
 */
class FutureDialogActionCancelBean : FutureBaseSelectAdapterBean {

    override fun getItemType(): Int = 2

    override var checked: Boolean
        get() = false
        set(value) = Unit

    override val checkContent: String? get() = ""

    override val enable: Boolean get() = true

    override fun setIsEnable(isEnable: Boolean) = Unit
}
