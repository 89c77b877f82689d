package com.britevik.suppliers.livemeeting.module.list

import com.prirator.britevik.httpclient.model.BaseResponse

/**
 * 展会列表 顶层
 * @property content 消息 ArrayList<MeetingListContent>
 */
class MeetingListResponse : BaseResponse() {
    /**
     * Stays null until assigned; readers must handle null as well as an empty list.
     */
    var content: ArrayList<MeetingListContent>? = null
}
