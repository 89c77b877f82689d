/*
 * Adapts a handler of non-null users to accept nullable input, dropping null values without
 * calling it.
 */
package com.britevik.suppliers.livemeeting.room

import com.britevik.suppliers.livemeeting.module.RoomUserInfo

/**
 * 收到用户信息非空后的透传包装：把非空 [RoomUserInfo] 交给内层 [handler]。
 */
class UserInfoNonNullHandler(
    private val handler: (RoomUserInfo) -> Unit
) : (RoomUserInfo?) -> Unit {
    override fun invoke(u: RoomUserInfo?) {
        if (u != null) handler.invoke(u)
    }
}
