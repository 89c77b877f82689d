/*
 * Moshi-parsed page of video share records, with paging counters and separate video and live share
 * totals; every field may be null.
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareRecordVideoContent(
    var currentPage: Int? = null,
    var data: List<ShareRecordVideo>? = null,
    var liveShareTotal: Int? = null,
    var sizePerPage: Int? = null,
    var totalPage: Int? = null,
    var videoShareTotal: Int? = null
)
