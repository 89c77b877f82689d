/*
 * Looks up a friend's domain user id off the main thread and hands it to the callback on the main
 * thread.
 */
package com.tm.support.mic.tmsupmicsdk.utils

import com.zennoza.tm.tminner.mtcore.MTCoreData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FriendUserIdLoader {
    /**
     * 加载好友 userId 并执行回调
     */
    @JvmStatic
    fun loadFriendUserId(userId: String, chatId: String, callback: (String) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            // The lookup runs on Dispatchers.IO, and execution resumes on Main before the callback
            // runs.
            val friendUserId = withContext(Dispatchers.IO) {
                MTCoreData.getDefault().getFriendDomainUserId(userId, chatId)
            }
            callback(friendUserId!!)
        }
    }
}
