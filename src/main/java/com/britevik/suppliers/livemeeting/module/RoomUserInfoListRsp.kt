package com.britevik.suppliers.livemeeting.module

import response.ArStateMapper

/**
 * content defaults to an empty mutable list rather than null.
 */
data class RoomUserInfoListRsp(var content: MutableList<RoomUserInfo> = mutableListOf()) : ArStateMapper()
