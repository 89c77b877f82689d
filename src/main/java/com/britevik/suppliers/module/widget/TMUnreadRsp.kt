package com.britevik.suppliers.module.widget

import com.prirator.britevik.httpclient.model.BaseResponse

/**
 * Unread count of the TM chat messages.
 */
class TMUnreadRsp(var content: TMUnread? = null) : BaseResponse()

data class TMUnread(var unreadNum: Int = 0)
