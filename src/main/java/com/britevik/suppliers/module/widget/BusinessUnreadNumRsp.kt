package com.britevik.suppliers.module.widget

import com.prirator.britevik.httpclient.model.BaseResponse

/**
 * Unread counts of the business messages: inquiries, RFQs and orders waiting for a quotation.
 */
class BusinessUnreadNumRsp(var content: BusinessUnreadNum? = null) : BaseResponse()

data class BusinessUnreadNum(
    var unreadMailNum: Int = 0,
    var unreadRfqNum: Int = 0,
    var unQuoteOrderNum: Int = 0
)
