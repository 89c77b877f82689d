/*
 * Asks the local IM core data whether the current user and domainUserId are friends, and returns
 * that answer.
 */
package com.britevik.suppliers.business.customer.detail

import com.zennoza.tm.tminner.mtcore.MTCoreData

/**
 * 好友关系检查任务
 *
 * 查询本地 im sdk 是否是好友信息
 */
class FriendCheckTask(
    private val domainUserId: String
) {

    suspend fun run(): Boolean {
        // 联系人ID（就是domainUserId）
        return MTCoreData.getDefault().getIsFriend(
            MTCoreData.getDefault().userid,
            domainUserId
        )
    }
}
