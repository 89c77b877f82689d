/*
 * Response envelope whose content field holds a MessageRecordContent, or null.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

import com.prirator.britevik.httpclient.model.BaseResponse

data class MessageRecordResponse(
    var content: MessageRecordContent? = null,
) : BaseResponse()
