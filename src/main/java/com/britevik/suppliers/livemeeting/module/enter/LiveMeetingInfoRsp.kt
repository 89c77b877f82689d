package com.britevik.suppliers.livemeeting.module.enter

import base.ArStateMapper

/**
 * 接口返回的数据
 * @member content 返回内容
 */
data class LiveMeetingInfoRsp(
    var content: LiveMeetingInfoContent? = null
) : ArStateMapper()
