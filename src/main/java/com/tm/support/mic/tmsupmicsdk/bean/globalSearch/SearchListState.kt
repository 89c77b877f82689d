/*
 * Sealed set of mutually exclusive states; only Content carries rows and a more flag, and the
 * other three are singletons.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

/**
 * 搜索 tab 内容区的互斥状态。
 */
sealed class SearchListState {
    companion object {
        const val MIN_ROWS_FOR_NO_MORE_FOOTER = 5
    }

    object Idle : SearchListState()

    object Skeleton : SearchListState()

    data class Content(
        val rows: List<SearchResultRow>,
        val hasMore: Boolean,
    ) : SearchListState()

    object Empty : SearchListState()
}
