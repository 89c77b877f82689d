/*
 * A header item that holds an optional record total; its list view type is always
 * TYPE_PRODUCT_HEAD.
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareRecordProductHead(
    var total: Int? = null

) : ShareRecordEntity {
    override fun getItemType(): Int {
        return ShareRecordEntity.TYPE_PRODUCT_HEAD
    }
}
