/*
 * Marks entries of the filter list and fixes the two item-type codes that their rows use.
 */
package com.britevik.suppliers.module.sns.sharerecord.filter

import com.chad.library.adapter.base.entity.MultiItemEntity

interface ShareRecordFilterEntity: MultiItemEntity {
    companion object {
        const val TYPE_DATE = 0
        const val TYPE_GRID = 1
    }
}
