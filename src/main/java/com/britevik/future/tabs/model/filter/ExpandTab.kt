/*
 * Data for one tab in the expanded area, holding a title, count text and a selection flag; it
 * always reports item type TYPE_FRAGMENT, which is 0.
 */
package com.britevik.future.tabs.model.filter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.britevik.future.tabs.model.BaseFutureTabAdapterData

/**
 * Comment：展开的tab数据
 *
 */
data class ExpandTab(
    var title: String? = null,
    var count: String? = null,
    var selected: Boolean = false,
) : MultiItemEntity {
    override fun getItemType(): Int {
        return BaseFutureTabAdapterData.TYPE_FRAGMENT
    }
}
