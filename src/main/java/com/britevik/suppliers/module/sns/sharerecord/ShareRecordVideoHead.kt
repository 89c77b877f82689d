/*
 * Moshi-parsed header entity holding the video and live share totals; item type 3 tells it apart
 * from other share record rows.
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareRecordVideoHead(
    var videoShareTotal: Int? = null,
    var liveShareTotal: Int? = null
) : ShareRecordEntity {
    override fun getItemType(): Int {
        return 3
    }
}
