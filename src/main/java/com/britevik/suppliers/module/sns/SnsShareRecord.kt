/*
 * One page of share records with its paging counters; every field is nullable and defaults to
 * null.
 */
package com.britevik.suppliers.module.sns

data class SnsShareRecord(
    var currentPage: Int? = null,
    var currentSize: Int? = null,
    var sizePerPage: Int? = null,
    var snsProductShareRecordItemVOList: List<SnsProductShareRecordItemVO>? = null,
    var total: Int? = null,
    var totalPage: Int? = null
)
