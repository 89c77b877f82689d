/*
 * One filter group from JSON, with a title, a type and key/value options, listed as a date row or
 * a grid row.
 */
package com.britevik.suppliers.module.sns.sharerecord.filter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareRecordFilter(var data: List<ShareRecordFilterItem>? = null, var title: String? = null, var type: String? = null): ShareRecordFilterEntity {
    /**
     * Only an exact beginDate or endDate gives TYPE_DATE; a null or any other type gives
     * TYPE_GRID.
     */
    override fun getItemType(): Int = if (type == "beginDate" || type == "endDate") ShareRecordFilterEntity.TYPE_DATE else ShareRecordFilterEntity.TYPE_GRID
}
