/*
 * Holds a single RoomUserInfo as the response content, which stays null until one is set.
 */
package com.britevik.suppliers.livemeeting.module

import com.prirator.britevik.httpclient.model.BaseResponse

data class RoomUserInfoRsp(var content: RoomUserInfo? = null) : BaseResponse()
