package com.britevik.suppliers.livemeeting.room

import com.prirator.britevik.httpclient.callback.HttpCallback
import com.britevik.suppliers.livemeeting.module.RoomUserInfoListRsp

/**
 * 房间参会人员接口
 */
class RoomUserInfoListCallback(
    handler: RoomUserInfoListHandler,
    errorHandler: com.britevik.suppliers.livemeeting.room.ErrorToastHandler
) : HttpCallback<RoomUserInfoListRsp>(null, handler, errorHandler)
