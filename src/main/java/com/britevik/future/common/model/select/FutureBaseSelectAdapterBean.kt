package com.britevik.future.common.model.select

import com.chad.library.adapter.base.entity.c_2

interface FutureBaseSelectAdapterBean : c_2 {

    val checkContent: String?

    var checked: Boolean

    val enable: Boolean

    /**
     * Enabled state is read-only through enable and changes only through this setter.
     */
    fun setIsEnable(isEnable: Boolean)
}
