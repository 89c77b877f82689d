/*
 * Tab adapter data with a mutable title; the companion constants give the two item-type values, 0
 * and 1.
 */
package com.britevik.future.tabs.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Comment：通用tabs对齐的adapter数据
 *
 */
interface BaseFutureTabAdapterData : MultiItemEntity {
    var title: String?

    companion object {
        const val TYPE_FRAGMENT = 0
        const val TYPE_ADD_VIEW = 1
    }
}
