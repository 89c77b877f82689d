/*
 * Response callback for a single room user that routes success to UserOnlineHandler and failure to
 * UserOnlineErrorHandler.
 */
package com.britevik.suppliers.livemeeting.room

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.livemeeting.module.RoomUserInfoRsp

class RoomUserInfoCallback(
    handler: UserOnlineHandler,
    errorHandler: UserOnlineErrorHandler
) : ResponseCallbackWithUnit<RoomUserInfoRsp>(null, handler, errorHandler)
