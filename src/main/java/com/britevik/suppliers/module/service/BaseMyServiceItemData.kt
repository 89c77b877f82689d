/*
 * Contract for my-service list entries: each has MultiItemEntity's item type plus an index, and
 * the companion constants are the type values.
 */
package com.britevik.suppliers.module.service

import com.chad.library.adapter.base.entity.MultiItemEntity

interface BaseMyServiceItemData : MultiItemEntity {

    val index: Int

    companion object {
        // 贸易
        const val TYPE_TRADE = 0
        // 平台工具集
        const val TYPE_TOOL_SET = 1
        // 空布局
        const val TYPE_EMPTY = 2
    }


}
