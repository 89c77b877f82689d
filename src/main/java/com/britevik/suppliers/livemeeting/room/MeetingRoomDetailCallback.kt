/*
 * Response callback for room detail that routes success to MeetingRoomDetailHandler, while an
 * error shows a toast and closes the activity.
 */
package com.britevik.suppliers.livemeeting.room

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.livemeeting.module.MeetingRoomDetailInfoRsp

class MeetingRoomDetailCallback(
    handler: MeetingRoomDetailHandler,
    errorHandler: ErrorFinishHandler
) : ResponseCallbackWithUnit<MeetingRoomDetailInfoRsp>(null, handler, errorHandler)
