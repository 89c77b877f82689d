/*
 * Asks the IM core data for the online status of domainUserId; run itself returns no value.
 */
package com.britevik.suppliers.business.customer.detail

import com.zennoza.tm.tminner.mtcore.MTCoreData

/**
 * 好友在线状态任务
 *
 * 向 IM 请求某个好友的在线状态。
 */
class FriendOnlineStatusTask(
    private val domainUserId: String
) {

    suspend fun run() {
        MTCoreData.getDefault().getFriendOnlineStatus(domainUserId)
    }
}
