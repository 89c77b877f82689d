package com.britevik.suppliers.livemeeting.module.enter

import com.prirator.britevik.httpclient.model.BaseResponse

/**
 * 接口返回的数据
 * @member content 返回内容
 */
data class LiveMeetingInfoRsp(
    var content: LiveMeetingInfoContent? = null
) : BaseResponse()
