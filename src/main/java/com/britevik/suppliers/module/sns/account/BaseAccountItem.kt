/*
 * Item-type values for list entries: header, item, empty and loading.
 */
package com.britevik.suppliers.module.sns.account

import com.chad.library.adapter.base.entity.MultiItemEntity

interface BaseAccountItem: MultiItemEntity {
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
        const val TYPE_EMPTY = 2
        const val TYPE_LOADING = 3
    }
}
