/*
 * Holds one page of share-record items plus paging counts, all nullable and defaulting to null,
 * mapped to JSON by SnsShareRecordJsonAdapter.
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SnsShareRecord (

    var currentPage: Int? = null,
    var currentSize: Int? = null,
    var sizePerPage: Int? = null,
    var snsProductShareRecordItemVOList: List<SnsProductShareRecordItemVO>? = null,
    var total: Int? = null,
    var totalPage: Int? = null
)
