package com.britevik.suppliers.livemeeting.module

import com.prirator.britevik.httpclient.model.BaseResponse

/**
 * 会议房间详情接口
 */
data class MeetingRoomDetailInfoRsp(var content: MeetingRoomDetail? = null) : BaseResponse()
