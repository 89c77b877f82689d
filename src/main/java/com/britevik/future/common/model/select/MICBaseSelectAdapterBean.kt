/*
 * Contract for selectable adapter items: each reports its display text and its checked and enabled
 * flags with setters, and as a MultiItemEntity it supplies its list item type.
 */
package com.britevik.future.common.model.select

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 单选弹出View的约束，在使用单选时约束单选的内容，adapter对应的 adapterBean 需要继承此类，如果需求方有更多自定义字段自行实现
 */
interface MICBaseSelectAdapterBean : MultiItemEntity {
    // 选中后回调的显示的内容，有的时候需要展示其他的数据字段，可在实现类重写该方法的返回值
    fun getCheckContent(): String?

    fun getChecked(): Boolean

    fun setChecked(isSelected: Boolean)

    fun getEnable(): Boolean

    fun setIsEnable(isEnable: Boolean)
}
