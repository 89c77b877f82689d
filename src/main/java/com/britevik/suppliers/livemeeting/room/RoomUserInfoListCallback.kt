package com.britevik.suppliers.livemeeting.room

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.livemeeting.module.RoomUserInfoListRsp

/**
 * 房间参会人员接口
 */
class RoomUserInfoListCallback(
    handler: RoomUserInfoListHandler,
    errorHandler: com.britevik.suppliers.livemeeting.room.ErrorToastHandler
) : ResponseCallbackWithUnit<RoomUserInfoListRsp>(null, handler, errorHandler)
