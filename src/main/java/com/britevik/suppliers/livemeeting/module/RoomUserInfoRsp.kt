package com.britevik.suppliers.livemeeting.module

import response.ArStateMapper

/**
 * content stays null unless assigned, so callers must null-check it.
 */
data class RoomUserInfoRsp(var content: RoomUserInfo? = null) : ArStateMapper()
