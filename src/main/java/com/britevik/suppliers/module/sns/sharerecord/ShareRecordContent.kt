/*
 * Holds one typed title/value pair of a share record, and can be used as a multi-type list item.
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareRecordContent(
    var type: ShareRecordContentType? = null,
    var title: String? = null,
    var value: String? = null
) : MultiItemEntity {
    /**
     * The value -1 matches none of ShareRecordEntity's type constants.
     */
    override fun getItemType(): Int {
        return -1
    }
}
