/*
 * Hands out snapshot copies of conversation lists, locking on the list object itself so that no
 * copy is taken while another holder of that lock changes it. The sorted variant also runs topSort
 * inside the same lock before copying.
 */
package com.tm.support.mic.tmsupmicsdk.utils

import com.talvino.tm_mid_transform_lib.viewmodel.conversation.AllConversationVm
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm

object ConversationUtils {
    /**
     * 安全地获取会话列表的快照（副本）
     * 使用同步块确保线程安全
     * @param conversations 会话列表
     * @return 会话列表的副本，如果原列表为 null 则返回 null
     */
    @JvmStatic
    fun copyConversations(conversations: MutableList<out ConversationVm>?): MutableList<ConversationVm>? {
        if (conversations == null) {
            return null
        }
        // The copy is made inside the lock, so callers can iterate the returned ArrayList without
        // holding it.
        return synchronized(conversations) {
            ArrayList(conversations)
        }
    }

    /**
     * 置顶排序后安全地获取会话列表的副本
     * @param allConversationVm 会话 VM
     * @return 会话列表的副本，如果会话列表为 null 则返回空列表
     */
    @JvmStatic
    fun getSortedConversations(allConversationVm: AllConversationVm): List<ConversationVm> {
        val conversations: MutableList<ConversationVm> = allConversationVm.conversations ?: return emptyList()
        return synchronized(conversations) {
            allConversationVm.topSort()
            ArrayList(conversations)
        }
    }
}
