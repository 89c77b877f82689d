/*
 * One key/value option inside a filter group, parsed from JSON.
 */
package com.britevik.suppliers.module.sns.sharerecord.filter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareRecordFilterItem(var key: String? = null, var value: String? = null): MultiItemEntity {
    /**
     * -1 matches neither TYPE_DATE nor TYPE_GRID.
     */
    override fun getItemType(): Int = -1
}
