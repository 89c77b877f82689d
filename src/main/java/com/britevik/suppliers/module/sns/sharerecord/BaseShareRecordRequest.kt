/*
 * Carries the paging and filter fields shared by share-record requests. It formats the optional
 * begin and end dates as yyyy-MM-dd strings and gives an empty string when a date is null.
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.britevik.suppliers.util.DateUtil
import java.util.Date

abstract class BaseShareRecordRequest(
    var pageNum: Int = 1,
    var pageSize: Int = 20,
    var beginDate: Date? = null,
    var endDate: Date? = null,
    var operatorNo: String? = null,
    var sharePlatform: String? = null
) {
    val beginRequestTime: String
        get() = beginDate?.let { DateUtil.formatDate(it.time, "yyyy-MM-dd") } ?: ""

    val endRequestTime: String
        get() = endDate?.let { DateUtil.formatDate(it.time, "yyyy-MM-dd") } ?: ""

    /**
     * Null unless this object is that subclass.
     */
    val shareRecordProductRequest: ShareRecordProductRequest?
        get() = this as? ShareRecordProductRequest

    val shareRecordVideoRequest: ShareRecordVideoRequest?
        get() = this as? ShareRecordVideoRequest
}
