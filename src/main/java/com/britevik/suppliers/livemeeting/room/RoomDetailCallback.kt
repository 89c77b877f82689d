/*
 * Binds the room-detail request to its success and error handlers by passing them to the base
 * response callback with a null first argument.
 */
package com.britevik.suppliers.livemeeting.room

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.livemeeting.module.MeetingRoomDetailInfoRsp

/**
 * 房间详情接口的回调：
 *  - [success]：缓存详情、初始化 CloudManager 并 applyRoomDetail
 *  - [error]：Toast 错误并 finish
 */
class RoomDetailCallback : ResponseCallbackWithUnit<MeetingRoomDetailInfoRsp> {
    constructor(
        success: RoomDetailLoadedHandler,
        error: RoomErrorFinishHandler
    ) : super(null, success, error)
}
