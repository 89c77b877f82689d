package com.britevik.suppliers.livemeeting.room

import com.prirator.britevik.httpclient.callback.HttpCallback
import com.britevik.suppliers.livemeeting.module.MeetingRoomDetailInfoRsp

/**
 * Any detail request error shows a toast and finishes the activity.
 */
class MeetingRoomDetailCallback(
    handler: MeetingRoomDetailHandler,
    errorHandler: ErrorFinishHandler
) : HttpCallback<MeetingRoomDetailInfoRsp>(null, handler, errorHandler)
