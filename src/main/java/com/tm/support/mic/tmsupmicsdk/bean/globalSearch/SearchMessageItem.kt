/*
 * Holds one message search result with user fields, message id, snippet, time and hit count; only
 * fromUserId has a default.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

data class SearchMessageItem(
    val userId: String,
    val displayName: String,
    val avatarUrl: String,
    val svrMsgId: String,
    val snippet: String,
    val msgTime: Long,
    val hitCount: Int,
    // 命中消息一方的 fromUserId
    val fromUserId: String = ""
)
