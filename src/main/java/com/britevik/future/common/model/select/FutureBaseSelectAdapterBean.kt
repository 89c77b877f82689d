/*
 * Describes a selectable item: its text, checked and enabled state, and the MultiItemEntity item
 * type.
 */
package com.britevik.future.common.model.select

import com.chad.library.adapter.base.entity.MultiItemEntity

interface FutureBaseSelectAdapterBean : MultiItemEntity {

    val checkContent: String?

    var checked: Boolean

    val enable: Boolean

    fun setIsEnable(isEnable: Boolean)
}
