/*
 * Finds a friend's display name by checking the in-memory friend cache, then the local database
 * for the current user. A database hit is put into the memory cache, so the next call stops at the
 * first step. When neither has the friend, it queues a background fetch and returns an empty
 * string at once.
 */
package com.zennoza.tm.tminner.util

import com.zennoza.tm.tminner.android.processor.CmdWorker
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import ext.isNotNull

/**
 * 好友用户名解析器
 *
 * 按 内存缓存 → 本地DB → 空字符串 优先级获取好友的 displayName，
 * 均未命中时异步拉取好友信息。
 */
object FriendNameResolver {

    /**
     * 解析好友展示用用户名称
     *
     * 优先级：内存缓存displayName → 本地DB昵称 → 空字符串
     * 本地DB未命中时异步拉取好友信息。
     *
     * @return 解析到的用户名，未命中时返回空字符串
     */
    fun getDisplayName(friendUserId: String): String {
        // 1. 优先用内存缓存的好友详情
        val cachedModel = MTDtManager.getDefault().findFriendModelByFriendUid(friendUserId)
        if (cachedModel.isNotNull()) {
            return cachedModel.displayName()
        }

        // 2. 内存缓存未命中，从数据库获取好友详情并写入内存缓存
        val friendDetail = DBHelper.getDefault().friendDb.getFriend(MTCoreData.getDefault().userid, friendUserId)
        if (friendDetail != null) {
            MTDtManager.getDefault().addOrUpdateFriendDetail(friendDetail)
            // A database row with a null nickname is still cached but yields an empty string, and
            // no fetch is queued.
            friendDetail.userNickName?.let { return it }
        } else {
            // 3. DB和内存均未命中，异步拉取好友信息（fire-and-forget）
            CmdWorker.runnable { fetchFriendInfo(friendUserId) }
        }

        return ""
    }

    private fun fetchFriendInfo(friendUserId: String) {
        MTSDKCore.getDefault().asyncGetFriendInfo(friendUserId)
    }
}
