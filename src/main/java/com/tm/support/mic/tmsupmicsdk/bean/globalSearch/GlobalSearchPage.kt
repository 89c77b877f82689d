package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

/** 全局搜索的一页结果。 */
data class GlobalSearchPage(
    val contacts: List<SearchContactItem> = emptyList(),
    val messages: List<SearchMessageItem> = emptyList(),
    val contactsHasMore: Boolean = false,
    /** 会话命中条数列表仍可继续拉取 */
    val messageHitsHasMore: Boolean = false,
    /** 服务端聊天消息总条数 */
    val messageTotal: Long = 0L,
)
