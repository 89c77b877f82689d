/*
 * Holds the page number, optional date range and campaign flag for a share-record query.
 */
package com.britevik.suppliers.module.sns

data class ShareRecordRequest(
    var pageNum: Int = 0,
    var beginDate: String? = null,
    var endDate: String? = null,
    var chooseCampaign: Boolean = false
)
