/*
 * Holds a mutable list of RoomUserInfo as the response content, empty by default.
 */
package com.britevik.suppliers.livemeeting.module

import com.prirator.britevik.httpclient.model.BaseResponse

data class RoomUserInfoListRsp(var content: MutableList<RoomUserInfo> = mutableListOf()) : BaseResponse()
